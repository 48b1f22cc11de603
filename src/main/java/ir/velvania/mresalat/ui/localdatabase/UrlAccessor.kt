/*
 * Exposes the String url of ChatPageSchema.AlbumAttachmentRealm; ThumbnailUrlAccessor covers the
 * same name on AlbumAttachmentThumbnailRealm.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object UrlAccessor : PropertyAccessor(ChatPageSchema.AlbumAttachmentRealm::class.java, "url", "getUrl()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            val albumAttachmentRealm = receiver as ChatPageSchema.AlbumAttachmentRealm
            // A null or non-String value makes this cast throw before anything is written.
            val str = value as String
            albumAttachmentRealm.url = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumAttachmentRealm).url
        }
    }
