/*
 * Gives untyped get and set access to the String fileTypes of a ChatPageSchema.AlbumFileDataRealm
 * through PropertyAccessor.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object FileTypesAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "fileTypes", "getFileTypes()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            // The value is stored as given once both casts succeed.
            val str = value as String
            albumFileDataRealm.fileTypes = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).fileTypes
        }
    }
