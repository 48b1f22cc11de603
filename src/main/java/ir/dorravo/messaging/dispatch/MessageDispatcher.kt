/*
 * Restores persisted messages when the core is initialised and decides when the parcel-posting
 * task is scheduled. Every SendPriorityEvent goes through one relay, where immediate events
 * schedule the task at once and whenever events schedule it after a debounce or after a count of
 * events. The init block registers these triggers before restoring, so they are already listening
 * when the restore emits its single priority event. After a parcel is sent, handleSentParcel
 * updates the shared MessageStore collections for each message it carried.
 */
package ir.dorravo.messaging.dispatch

import com.squareup.moshi.JsonDataException
import ir.dorravo.Authentication
import ir.dorravo.UserIdProvider
import ir.dorravo.api.ApiServiceHolder
import ir.dorravo.internal.CoreLifecycle
import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.Parcel
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.internal.messaging.message.Message
import ir.dorravo.internal.messaging.message.MessageRestoreException
import ir.dorravo.internal.messaging.message.MessageStore
import ir.dorravo.internal.messaging.message.StoredMessage
import ir.dorravo.internal.messaging.stamp.StampRegistry
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.messaging.reference.MessageReference
import ir.dorravo.tasks.ParcelPosterTask
import ir.dorravo.utils.common.rx.PublishRelay
import ir.dorravo.utils.common.rx.justDo
import ir.dorravo.utils.common.seconds
import java.io.IOException

internal class MessageDispatcher(
    private val messageStore: MessageStore,
    private val stampRegistry: StampRegistry,
    private val networkCourier: ApiServiceHolder,
    private val userIdHolder: UserIdProvider,
    private val authentication: Authentication,
    private val coreLifecycle: CoreLifecycle,
    private val taskScheduler: TaskScheduler,
    private val metrixConfig: MetrixConfig,
    moshi: MetrixMoshi,
) {
    private val parcelAdapter by lazy { moshi.adapter(Parcel::class.java) }

    /**
     * Single entry point for scheduling decisions: each event accepted here reaches all three
     * subscriptions set up in registerTriggers.
     */
    internal val events = PublishRelay<SendPriorityEvent>()

    private fun registerTriggers() {
        // Immediate messages
        // Try to send right away when new ones arrive
        events.filter { it.sendPriority == SendPriority.IMMEDIATE }.justDo { scheduleParcelTask() }

        // Whenever messages
        // Try to send them after a certain delay (30 seconds by default),
        // but reset the timer on new messages.
        // Also try more often if enough messages are waiting.
        events
            .filter { it.sendPriority == SendPriority.WHENEVER }
            .debounce(metrixConfig.getTime("newMessageDebounceTimeToTriggerRequest", seconds(30)))
            .justDo { scheduleParcelTask() }
        // A count-based trigger runs alongside the debounce, so a steady stream of events that
        // keeps restarting the debounce timer still gets scheduled.
        events
            .filter { it.sendPriority == SendPriority.WHENEVER }
            .emitEvery(metrixConfig.getInteger("messageCountToTriggerRequest", 10))
            .justDo { scheduleParcelTask() }
    }

    private fun scheduleParcelTask() {
        // The flag is read on every scheduling attempt and defaults to true, so turning it off in
        // config stops new tasks without removing the subscriptions.
        if (metrixConfig.getBoolean("sdkEnabled", true)) {
            taskScheduler.scheduleTask(ParcelPosterTask.Task)
        }
    }

    /**
     * Handles a parcel that was sent successfully.
     */
    fun handleSentParcel(messages: List<Message>) {
        Mlog.info(
            "Messaging",
            "Parcel successfully sent with ${messages.size} messages. Types: " +
                messages.groupBy { it.type }.map { (type, items) ->
                    type to items.size
                }.toMap()
        )

        val sentMessages = messages.map { it.id to it.type }

        // Update the stored state per sent message
        sentMessages.forEach { (messageId, messageType) ->
            messageStore.sentMessageIds.add(messageId)
            messageStore.pendingMessageIds.remove(messageId)
            messageStore.messageReferences.accept(MessageReference.MessageIdReference(messageId))
            // A type with no count entry defaults to 1 and becomes 0 rather than -1; an existing
            // count of 3 becomes 2.
            messageStore.typeCounts[messageType] = (messageStore.typeCounts[messageType] ?: 1) - 1
        }
    }

    internal class SendPriorityEvent(val sendPriority: SendPriority)


    init {
        registerTriggers()

        coreLifecycle.waitForPreInit {
            // Stays null, and no event is emitted, if there are no stored keys, if every key was
            // corrupted, or if the restore throws.
            var restoredPriority: SendPriority? = null
            try {
                val messageKeys = messageStore.preferences.all.keys
                val corruptedMessageIds = mutableListOf<String>()
                val recoveredMessages = mutableListOf<StoredMessage>()
                if (messageKeys.isNotEmpty()) {
                    var highestSendPriority = SendPriority.WHENEVER
                    for (messageId in messageKeys) {
                        // Missing or blank values are skipped; they are neither restored nor
                        // recorded as corrupted, so their references are not released below.
                        val rawJsonData = messageStore.preferences.getString(messageId, "")
                        if (rawJsonData.isNullOrBlank()) {
                            continue
                        }
                        val recoveredMessage = try {
                            messageStore.storedMessageAdapter.fromJson(rawJsonData)
                        } catch (e: Exception) {
                            // Only parse failures mark an entry as corrupted. Any other exception
                            // is rethrown to the outer catch, which stops the whole restore before
                            // anything is added to the store.
                            when (e) {
                                is IOException, is JsonDataException -> {
                                    Mlog.warn("EventStore", "Unable to recover persisted message", e, "Message Data" to rawJsonData)
                                    corruptedMessageIds += messageId
                                    null
                                }

                                else -> throw e
                            }
                        } ?: continue
                        recoveredMessages += recoveredMessage
                        messageStore.countMessageType(recoveredMessage.message.type)
                        // Keeps the greatest priority under SendPriority's ordering, so one
                        // IMMEDIATE message among many WHENEVER ones makes the restored batch
                        // IMMEDIATE.
                        if (recoveredMessage.sendPriority > highestSendPriority) {
                            highestSendPriority = recoveredMessage.sendPriority
                        }
                    }
                    // The store is filled only after the loop finishes, so an exception that
                    // escapes the loop leaves storedMessages and pendingMessageIds unchanged.
                    messageStore.storedMessages.addAll(recoveredMessages)
                    messageStore.pendingMessageIds.addAll(recoveredMessages.map { it.message.id })

                    Mlog.debug(
                        "EventStore",
                        "Restored ${messageKeys.size} pending messages, " +
                                "will schedule with priority $highestSendPriority",
                        "Message Types" to recoveredMessages.groupBy { it.message.type }.map { (type, items) ->
                            type to items.size
                        }.toMap()
                    )
                    // Cleanup corrupted entries
                    corruptedMessageIds.forEach { messageStore.messageReferences.accept(MessageReference.MessageIdReference(it)) }
                    // Example: with 3 keys and 3 corrupted entries nothing is scheduled; with 3
                    // keys and 1 corrupted entry the event carries the highest priority of the 2
                    // restored messages.
                    if (corruptedMessageIds.size != messageKeys.size) {
                        // Schedule only if not every entry was corrupted
                        restoredPriority = highestSendPriority
                    }
                }
            } catch (e: Exception) {
                Mlog.error("Event", MessageRestoreException("Restoring messages failed", e))
            }
            // The event goes through the normal triggers: IMMEDIATE schedules the task right away,
            // and WHENEVER waits for the debounce or the message count.
            restoredPriority?.let {
                events.accept(SendPriorityEvent(it))
            }
        }
    }
}
