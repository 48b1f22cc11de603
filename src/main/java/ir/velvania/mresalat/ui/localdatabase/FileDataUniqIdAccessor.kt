/*
 * Reads and writes the String uniqId of a ChatPageSchema.AlbumFileDataRealm through
 * PropertyAccessor.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object FileDataUniqIdAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "uniqId", "getUniqId()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            // Other uniqId accessors target other realm classes, so only an AlbumFileDataRealm
            // passes this cast.
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            val str = value as String
            albumFileDataRealm.uniqId = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).uniqId
        }
    }
