/*
 * Exposes the String attachmentUrls of a ChatPageSchema.AlbumFileDataRealm through
 * PropertyAccessor's untyped get and set.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object AttachmentUrlsAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "attachmentUrls", "getAttachmentUrls()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            // The value must be a non-null String; anything else makes the cast throw.
            val str = value as String
            albumFileDataRealm.attachmentUrls = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).attachmentUrls
        }
    }
