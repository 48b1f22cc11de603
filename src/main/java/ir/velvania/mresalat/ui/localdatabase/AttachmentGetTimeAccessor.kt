/*
 * Reads and writes the String property attachmentGetTime of a ChatPageSchema.AlbumAttachmentRealm
 * through the untyped get and set of PropertyAccessor.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object AttachmentGetTimeAccessor : PropertyAccessor(ChatPageSchema.AlbumAttachmentRealm::class.java, "attachmentGetTime", "getAttachmentGetTime()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            // A receiver of another type, or a null or non-String value, makes a cast throw, so
            // nothing is written.
            val albumAttachmentRealm = receiver as ChatPageSchema.AlbumAttachmentRealm
            val str = value as String
            albumAttachmentRealm.attachmentGetTime = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema.AlbumAttachmentRealm).attachmentGetTime
        }
    }
