/*
 * Exposes the String url of ChatPageSchema.AlbumAttachmentThumbnailRealm through
 * PropertyAccessor's untyped get and set.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object ThumbnailUrlAccessor : PropertyAccessor(ChatPageSchema.AlbumAttachmentThumbnailRealm::class.java, "url", "getUrl()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            val albumAttachmentThumbnailRealm = receiver as ChatPageSchema.AlbumAttachmentThumbnailRealm
            val str = value as String
            albumAttachmentThumbnailRealm.url = str
        }

        override fun get(receiver: Any?): Any? {
            // Returns the stored url typed as Any?, matching the getUrl descriptor given to the
            // constructor.
            return (receiver as ChatPageSchema.AlbumAttachmentThumbnailRealm).url
        }
    }
