/*
 * Reads and writes attachmentGetTime on ChatPageSchema.AlbumFileDataRealm;
 * AttachmentGetTimeAccessor uses the same property name on AlbumAttachmentRealm, so the receiver
 * class tells them apart.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object FileDataGetTimeAccessor : PropertyAccessor(ChatPageSchema.AlbumFileDataRealm::class.java, "attachmentGetTime", "getAttachmentGetTime()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            // Passing an AlbumAttachmentRealm here makes the cast throw.
            val albumFileDataRealm = receiver as ChatPageSchema.AlbumFileDataRealm
            val str = value as String
            albumFileDataRealm.attachmentGetTime = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumFileDataRealm).attachmentGetTime
        }
    }
