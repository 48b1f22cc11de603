/*
 * Exposes the String LocalThumbnail of ChatPageSchema.AlbumFileDataRealm through
 * PropertyAccessor's untyped get and set.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

/**
 * The name and descriptor keep the capital L of the property and its getter getLocalThumbnail, so
 * they must change together with it.
 */
internal object LocalThumbnailAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "LocalThumbnail", "getLocalThumbnail()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            val str = value as String
            albumFileDataRealm.LocalThumbnail = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).LocalThumbnail
        }
    }
