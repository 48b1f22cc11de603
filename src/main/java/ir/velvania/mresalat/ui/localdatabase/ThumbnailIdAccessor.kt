/*
 * Exposes the String id of ChatPageSchema.AlbumAttachmentThumbnailRealm through PropertyAccessor's
 * untyped get and set.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object ThumbnailIdAccessor : PropertyAccessor(ChatPageSchema.AlbumAttachmentThumbnailRealm::class.java, "id", "getId()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            // IdAccessor uses the same name for AlbumAttachmentRealm, so the receiver's class
            // decides which accessor applies.
            val albumAttachmentThumbnailRealm = receiver as ChatPageSchema.AlbumAttachmentThumbnailRealm
            val str = value as String
            albumAttachmentThumbnailRealm.id = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumAttachmentThumbnailRealm).id
        }
    }
