/*
 * Sealed reference to a message, held either as a stored message object or as its message ID
 * string.
 */
package ir.dorravo.messaging.reference

import ir.dorravo.internal.messaging.message.StoredMessage

internal sealed class MessageReference {

    class StoredMessageReference(
            val storedMessage: StoredMessage
    ) : MessageReference()

    class MessageIdReference(val messageId: String) : MessageReference()

}
