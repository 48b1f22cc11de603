/*
 * Reads and writes the String fileNames of a ChatPageSchema.AlbumFileDataRealm through
 * PropertyAccessor's untyped get and set.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object FileNamesAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "fileNames", "getFileNames()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            // The receiver must be an AlbumFileDataRealm; any other object makes this cast throw.
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            val str = value as String
            albumFileDataRealm.fileNames = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).fileNames
        }
    }
