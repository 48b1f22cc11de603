/*
 * Gives PropertyAccessor callers untyped get and set access to the String attachmentId held
 * directly on ChatPageSchema, not on a nested realm class.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object AttachmentIdAccessor : PropertyAccessor(ChatPageSchema::class.java, "attachmentId", "getAttachmentId()Ljava/lang/String;", 0) {
        override fun set(receiver: Any?, value: Any?) {
            val chatPageSchema = receiver as ChatPageSchema
            val str = value as String
            chatPageSchema.attachmentId = str
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema).attachmentId
        }
    }
