/*
 * Reads and writes the String fileMimeTypes of a ChatPageSchema.AlbumFileDataRealm for callers
 * that work with PropertyAccessor instead of the concrete type.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object FileMimeTypesAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "fileMimeTypes", "getFileMimeTypes()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            val str = value as String
            albumFileDataRealm.fileMimeTypes = str
        }

        /**
         * Returns the property value typed as Any?.
         */
        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).fileMimeTypes
        }
    }
