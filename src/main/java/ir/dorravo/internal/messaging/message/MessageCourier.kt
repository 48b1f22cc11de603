/*
 * Stores a message first and notifies the dispatcher only after the store accepts it, so the
 * dispatcher is told only about messages that were stored.
 */
package ir.dorravo.internal.messaging.message

import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.messaging.dispatch.MessageDispatcher

/** Queues a new upstream message and tells the dispatcher, whose triggers decide when to send. */
class MessageCourier internal constructor(
    private val messageStore: MessageStore,
    private val messageDispatcher: MessageDispatcher,
    private val metrixConfig: MetrixConfig
) {
    fun newMessage(message: Message, priority: SendPriority) {
        Mlog.trace("Messaging", "New message queued", "Type" to message.type, "Id" to message.id, "Priority" to priority)
        // The per-type cap comes from configuration and defaults to 100; when store returns false,
        // no send event is raised.
        if (messageStore.store(message, priority, metrixConfig.getInteger("maxPendingMessagePerType", 100))) {
            messageDispatcher.events.accept(MessageDispatcher.SendPriorityEvent(priority))
        }
    }
}
