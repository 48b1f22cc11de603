/*
 * Reads and writes the String id of ChatPageSchema.AlbumAttachmentRealm; ThumbnailIdAccessor
 * handles the same name on AlbumAttachmentThumbnailRealm.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object IdAccessor : PropertyAccessor(ChatPageSchema.AlbumAttachmentRealm::class.java, "id", "getId()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            // Only an AlbumAttachmentRealm passes this cast; another class makes it throw.
            val albumAttachmentRealm = receiver as ChatPageSchema.AlbumAttachmentRealm
            val str = value as String
            albumAttachmentRealm.id = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumAttachmentRealm).id
        }
    }
