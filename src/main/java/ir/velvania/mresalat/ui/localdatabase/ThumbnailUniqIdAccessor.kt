/*
 * Reads and writes the String uniqId of ChatPageSchema.AlbumAttachmentThumbnailRealm through
 * PropertyAccessor.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object ThumbnailUniqIdAccessor : PropertyAccessor(ChatPageSchema.AlbumAttachmentThumbnailRealm::class.java, "uniqId", "getUniqId()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            // Three accessors share the uniqId name across three realm classes; only an
            // AlbumAttachmentThumbnailRealm passes this cast.
            val albumAttachmentThumbnailRealm = receiver as ChatPageSchema.AlbumAttachmentThumbnailRealm
            val str = value as String
            albumAttachmentThumbnailRealm.uniqId = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumAttachmentThumbnailRealm).uniqId
        }
    }
