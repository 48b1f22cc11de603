/*
 * Reads and writes customValues, a String on ChatPageSchema.AlbumFileDataRealm, through
 * PropertyAccessor.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

/**
 * The descriptor string names the JVM getter getCustomValues returning java.lang.String, matching
 * the type that set casts to.
 */
internal object CustomValuesAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "customValues", "getCustomValues()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            val str = value as String
            albumFileDataRealm.customValues = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).customValues
        }
    }
