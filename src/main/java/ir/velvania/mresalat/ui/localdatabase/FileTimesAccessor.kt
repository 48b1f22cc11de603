/*
 * Reads and writes the String fileTimes of ChatPageSchema.AlbumFileDataRealm through
 * PropertyAccessor's get and set.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object FileTimesAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "fileTimes", "getFileTimes()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            // Unlike SortTimeAccessor, no number conversion happens here: a Long value makes this
            // cast throw.
            val str = value as String
            albumFileDataRealm.fileTimes = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).fileTimes
        }
    }
