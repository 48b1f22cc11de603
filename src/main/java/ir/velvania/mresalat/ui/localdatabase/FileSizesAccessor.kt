/*
 * Exposes fileSizes, held as a String rather than a number on ChatPageSchema.AlbumFileDataRealm,
 * through PropertyAccessor.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object FileSizesAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "fileSizes", "getFileSizes()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            // Because the property is a String, a numeric value here makes the cast throw.
            val str = value as String
            albumFileDataRealm.fileSizes = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).fileSizes
        }
    }
