/*
 * Reads and writes the String uniqId of ChatPageSchema.AlbumAttachmentRealm through
 * PropertyAccessor's get and set.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object UniqIdAccessor : PropertyAccessor(ChatPageSchema.AlbumAttachmentRealm::class.java, "uniqId", "getUniqId()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            // Any other receiver class, including the other realms with a uniqId, makes this cast
            // throw.
            val albumAttachmentRealm = receiver as ChatPageSchema.AlbumAttachmentRealm
            val str = value as String
            albumAttachmentRealm.uniqId = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumAttachmentRealm).uniqId
        }
    }
