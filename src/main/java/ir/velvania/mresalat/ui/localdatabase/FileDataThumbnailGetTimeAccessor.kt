/*
 * Gives untyped get and set access to the String attachmentThumbnailGetTime of
 * ChatPageSchema.AlbumFileDataRealm through PropertyAccessor.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

/**
 * ThumbnailGetTimeAccessor uses the same property name and descriptor but targets
 * AlbumAttachmentThumbnailRealm; the first constructor argument is what separates them.
 */
internal object FileDataThumbnailGetTimeAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "attachmentThumbnailGetTime", "getAttachmentThumbnailGetTime()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            val str = value as String
            albumFileDataRealm.attachmentThumbnailGetTime = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).attachmentThumbnailGetTime
        }
    }
