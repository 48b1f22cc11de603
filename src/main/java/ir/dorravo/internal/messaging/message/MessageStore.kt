/*
 * Queues outgoing messages in memory and keeps a JSON copy of each in private shared preferences,
 * written through StoredMessage.Adapter, so the queue outlives the process. store checks the
 * per-type cap, updates the in-memory list, id set and type count, then pushes a
 * StoredMessageReference onto the relay. The subscription made in init does the preference write
 * for it. Pushing a MessageIdReference onto the same relay deletes both the preference entry and
 * the in-memory copy, so all preference edits for this store go through that one subscriber.
 */
package ir.dorravo.internal.messaging.message

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.messaging.reference.MessageReference
import ir.dorravo.messaging.reference.PendingMessagesAggregator
import ir.dorravo.utils.common.rx.PublishRelay
import ir.dorravo.utils.common.rx.justDo

/**
 * The queue of messages not yet sent. Each message is kept in its own preference (id -> JSON)
 * until it is sent, so pending messages survive a restart; [messageReferences] carries the writes
 * (a stored message) and the removals (a message id).
 */
internal class MessageStore(context: Context, moshi: MetrixMoshi, registry: MessageRegistry) {
    val preferences: SharedPreferences = context.getSharedPreferences("metrix_message_store", Context.MODE_PRIVATE)
    val storedMessageAdapter: JsonAdapter<StoredMessage> = StoredMessage.Adapter(moshi, registry)
    val storedMessages: MutableList<StoredMessage> = java.util.Collections.synchronizedList(mutableListOf())
    val pendingMessageIds: MutableSet<String> = java.util.Collections.synchronizedSet(linkedSetOf())
    val sentMessageIds: MutableSet<String> = java.util.Collections.synchronizedSet(linkedSetOf())
    val messageReferences: PublishRelay<MessageReference> = PublishRelay()
    val typeCounts: MutableMap<String, Int> = java.util.concurrent.ConcurrentHashMap()
    /**
     * The same map object as typeCounts, exposed read-only, so it always shows the current counts.
     */
    @JvmField val pendingCounts: Map<String, Int> = typeCounts

    init {
        // Both reference kinds are handled here and only here; store never writes preferences
        // itself.
        messageReferences.justDo("EventStore") { reference ->
            when (reference) {
                is MessageReference.StoredMessageReference -> preferences.edit()
                    .putString(reference.storedMessage.message.id, storedMessageAdapter.toJson(reference.storedMessage))
                    .apply()
                is MessageReference.MessageIdReference -> {
                    // The preference entry and the list entry are both matched by message id, so
                    // every stored copy of that id goes.
                    preferences.edit().remove(reference.messageId).apply()
                    storedMessages.removeAll { it.message.id == reference.messageId }
                }
            }
        }
    }

    /**
     * A type seen for the first time starts from 0, so its first call leaves a count of 1.
     */
    fun countMessageType(type: String) {
        typeCounts[type] = (typeCounts[type] ?: 0) + 1
    }

    /**
     * Queues [message]; returns false (and logs once for a burst) when [maxPendingPerType]
     * messages of its type are already waiting.
     */
    fun store(message: Message, priority: SendPriority, maxPendingPerType: Int): Boolean {
        // The cap is checked before anything is recorded: with maxPendingPerType 3 and two
        // messages of the type counted, 2 < 3 lets the third in, and the fourth sees 3 and is
        // refused.
        if ((typeCounts[message.type] ?: 0) >= maxPendingPerType) {
            Mlog.warn.withTag("EventStore").aggregate("pending_${message.type}", 1000L) {
                PendingMessagesAggregator(message, this@MessageStore).invoke(this)
            }
            return false
        }
        val stored = StoredMessage(message, priority)
        storedMessages += stored
        pendingMessageIds += message.id
        countMessageType(message.type)
        // The relay is told last, so the preference write comes after the in-memory bookkeeping.
        messageReferences.accept(MessageReference.StoredMessageReference(stored))
        return true
    }
}
