/*
 * Reads and writes the String attachmentIds of a ChatPageSchema.AlbumFileDataRealm for code that
 * only holds it as Any through PropertyAccessor.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object AttachmentIdsAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "attachmentIds", "getAttachmentIds()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            // A receiver of another class makes this cast throw before any write.
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            val str = value as String
            albumFileDataRealm.attachmentIds = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).attachmentIds
        }
    }
