/*
 * Reads and writes the String LocalUrl of a ChatPageSchema.AlbumFileDataRealm through
 * PropertyAccessor.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object LocalUrlAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "LocalUrl", "getLocalUrl()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            // A null or non-String value makes this cast throw before the write.
            val str = value as String
            albumFileDataRealm.LocalUrl = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).LocalUrl
        }
    }
