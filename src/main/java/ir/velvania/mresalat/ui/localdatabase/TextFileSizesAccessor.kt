/*
 * Exposes the String textFileSizes of ChatPageSchema.AlbumFileDataRealm, kept apart from
 * fileSizes, through PropertyAccessor's get and set.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object TextFileSizesAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "textFileSizes", "getTextFileSizes()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            // A null or non-String value makes this cast throw and nothing is stored.
            val str = value as String
            albumFileDataRealm.textFileSizes = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).textFileSizes
        }
    }
