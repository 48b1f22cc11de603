/*
 * Reads and writes the String thumbNailUrls of ChatPageSchema.AlbumFileDataRealm through
 * PropertyAccessor.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

/**
 * The name and descriptor keep the capital N of the property and its getter getThumbNailUrls; a
 * different spelling would not match them.
 */
internal object ThumbNailUrlsAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "thumbNailUrls", "getThumbNailUrls()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            val str = value as String
            albumFileDataRealm.thumbNailUrls = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).thumbNailUrls
        }
    }
