/*
 * Exposes the String fileExtensions of ChatPageSchema.AlbumFileDataRealm through
 * PropertyAccessor's get and set, which take and return Any?.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object FileExtensionsAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "fileExtensions", "getFileExtensions()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            // A null or non-String value makes this cast throw and leaves the property unchanged.
            val str = value as String
            albumFileDataRealm.fileExtensions = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).fileExtensions
        }
    }
