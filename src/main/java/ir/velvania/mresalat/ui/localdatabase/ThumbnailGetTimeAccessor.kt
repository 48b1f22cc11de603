/*
 * Reads and writes the String attachmentThumbnailGetTime of
 * ChatPageSchema.AlbumAttachmentThumbnailRealm through PropertyAccessor.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object ThumbnailGetTimeAccessor : PropertyAccessor(ChatPageSchema.AlbumAttachmentThumbnailRealm::class.java, "attachmentThumbnailGetTime", "getAttachmentThumbnailGetTime()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            // FileDataThumbnailGetTimeAccessor shares this property name for AlbumFileDataRealm;
            // passing that class here makes this cast throw.
            val albumAttachmentThumbnailRealm = receiver as ChatPageSchema.AlbumAttachmentThumbnailRealm
            val str = value as String
            albumAttachmentThumbnailRealm.attachmentThumbnailGetTime = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumAttachmentThumbnailRealm).attachmentThumbnailGetTime
        }
    }
