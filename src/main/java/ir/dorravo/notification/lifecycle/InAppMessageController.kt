/*
 * Decides which in-app messages to show and shows them one at a time. Received or cached messages
 * go into an evaluation list, and evaluateInAppMessages checks each one against its triggers and
 * redisplay statistics. Messages that match are appended to displayQueue, whose head is the
 * message on screen. Dismissing the head removes it and then either shows the next queued message
 * or evaluates again. Dismissed ids, impression ids and stored messages persist through
 * MetrixStorage. Two monitors are used: lock guards messagesToEvaluate and redisplayedMessages,
 * and displayQueue guards itself; both are reentrant, so nested calls on one thread do not block.
 */
package ir.dorravo.notification.lifecycle

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.notification.actionsetup.ActionDependencies
import ir.dorravo.notification.actionsetup.ActionExecutor
import ir.dorravo.notification.downstream.NotificationTracker
import ir.dorravo.notification.messages.downstream.InAppMessage
import ir.dorravo.notification.messaging.TrackInApp
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.millis
import ir.dorravo.utils.common.now
import ir.dorravo.utils.common.nowMillis
import org.json.JSONException

/**
 * As the tracker observer, queue updates call showNextInQueue; as the trigger condition, register
 * also tries to show the queue head, and the registry and evaluator below receive this instance.
 */
internal open class InAppMessageController(
    private val taskController: TaskController,
    private val inAppMessageLifecycle: InAppMessageLifecycle,
    private val actionContextFactory: ActionDependencies,
    private val messageSender: NotificationTracker,
    metrixStorage: MetrixStorage
) : InAppMessageTracker.Observer, TriggerRegistry.TriggerCondition {
    private val tag = "InAppMessageController"
    /**
     * Monitor for messagesToEvaluate and redisplayedMessages; displayQueue is guarded by its own
     * monitor instead.
     */
    private val lock = Any()

    // Tracking system conditions
    private val systemConditionChecker = TriggerRegistry(this)

    // Evaluating dynamic conditions
    private val triggerEvaluator = DynamicTriggerController(this)
    /**
     * Messages received or loaded from storage are added here and never removed by this class;
     * evaluation iterates a snapshot copy so additions during a pass do not disturb the loop.
     */
    private val messagesToEvaluate = mutableListOf<InAppMessage>()
    /**
     * Persisted copies of received messages, including the redisplay statistics written on
     * dismissal; initWithCachedMessages and loadRedisplayedMessages read from it.
     */
    private val storedMessages = metrixStorage.createStoredSet(
        "iam_messages",
        InAppMessage::class.java
    )
    /**
     * Ids of dismissed messages; a message listed here is not queued again unless it allows
     * duplicates or the redisplay rules clear its id.
     */
    private val dismissedMessageIds = metrixStorage.createStoredSet(
        "iam_dismissed_messages_id",
        String::class.java
    )
    /**
     * Ids exposed as displayedMessageIds; evaluation drops an id from here when its message
     * becomes eligible for redisplay.
     */
    private val impressionMessageIds = metrixStorage.createStoredSet(
        "iam_impressions_messages_id",
        String::class.java
    )
    private val viewPageImpressionedIds = metrixStorage.createStoredSet(
        "iam_view_page_impressioned_ids",
        String::class.java
    )
    /**
     * Pending messages in display order; index 0 is the message currently shown or about to be
     * shown.
     */
    private val displayQueue = ArrayList<InAppMessage>()
    /**
     * True means messages may display, and it starts true, so display works before setPaused is
     * ever called.
     */
    private var isPaused = true
    private var maxSoundDuration: Time? = null
    /**
     * Messages already displayed, with their stats; it is created in init, which is what the later
     * non-null assertions rely on.
     */
    private var redisplayedMessages: MutableList<InAppMessage>? = null
    /**
     * Set when display starts and cleared on dismissal or when a message has no url; while it is
     * true, showNextInQueue does nothing.
     */
    private var isMessageShowing = false

    init {
        // A stored negative value, including the -1 default, becomes null; a stored 3000 becomes
        // millis(3000).
        maxSoundDuration = metrixStorage.storedLong("notif_max_sound_duration", -1).get()
            .let { if (it < 0) null else it }
            ?.let { millis(it) }
        // Must run in init so redisplayedMessages is non-null before any dismissal or evaluation
        // reads it.
        loadRedisplayedMessages()
    }

    override fun register() = showNextInQueue()

    fun handleMessage(message: InAppMessage) = onMessageReceived(message)

    /**
     * Passes the flag straight to setPaused, so true lets messages show and starts an evaluation.
     */
    fun setActive(active: Boolean) = setPaused(active)

    fun handleDismiss(message: InAppMessage) = onMessageDismissed(message)

    /**
     * Reports a Click tracking event for the message id, sent with WHENEVER priority.
     */
    fun handleOpen(message: InAppMessage) = messageSender.messageCourier.newMessage(TrackInApp("Click", message.messageId), SendPriority.WHENEVER)

    /** Messages waiting to be added; ids of messages whose view was reported; the tracker reporting them. */
    @JvmField val pendingMessages = mutableListOf<InAppMessage>()
    val displayedMessageIds get() = impressionMessageIds
    val interactionTracker get() = messageSender

    /** isPaused holds whether messages may show, so messaging is paused when it is false. */
    val paused: Boolean get() = !isPaused

    override fun onMessageQueueUpdated() {
        showNextInQueue()
    }

    /**
     * Preview messages skip the persisted ids, the stats update and the queue removal, but still
     * notify the lifecycle and advance the display.
     */
    override fun onMessageDismissed(message: InAppMessage) {
        if (!message.isPreview) {
            dismissedMessageIds.add(message.messageId)
            maxSoundDuration = now()
            // Whole seconds, truncated: 125999 ms gives 125.
            val currentTimeInSeconds = (nowMillis() / 1000)
            val redisplayStats: InAppMessageRedisplayStats = message.redisplayStats
            redisplayStats.lastDisplayTime = currentTimeInSeconds
            // The count is raised here on dismissal; evaluateInAppMessages later copies these
            // stats onto any newly received instance equal to this message.
            redisplayStats.displayCount++
            message.isTriggerChanged = false
            message.isDisplayedInSession = true
            // Persisting runs on cpuExecutor, so storage may still hold the old copy while the
            // in-memory list below has already been updated.
            cpuExecutor { persistInAppMessageForRedisplay(message) }
            // indexOf uses the message's equals, so an equal entry is replaced instead of a second
            // one being added.
            val index = redisplayedMessages!!.indexOf(message)
            if (index != -1) {
                redisplayedMessages?.set(index, message)
            } else {
                redisplayedMessages?.add(message)
            }
            Mlog.debug(tag, "persist InAppMessageForRedisplay: ${message.messageId} with msg array data size: ${redisplayedMessages?.size}")
            Mlog.debug(tag, "message was dismissed, dismissedMessages size: ${dismissedMessageIds.size}")
        }
        // The lifecycle is told before the queue moves on, so its listeners run before the next
        // message appears.
        inAppMessageLifecycle.onMessageDidDismiss(message)
        isMessageShowing = false
        synchronized(displayQueue) {
            if (!message.isPreview && displayQueue.isNotEmpty()) {
                // Only the head is removed, and only when the dismissed message is somewhere in
                // the queue; otherwise the method returns without showing or evaluating anything.
                val retrievedHead = displayQueue.contains(message)
                if (!retrievedHead) {
                    Mlog.debug(tag, "Message already removed from the queue!")
                    return
                }
                val removedId = displayQueue.removeAt(0).messageId
                Mlog.debug(tag, "In app message with id: $removedId, dismissed (removed) from the queue!")
            }
            // With messages left, the new head is displayed directly; with none, a fresh
            // evaluation may queue messages whose triggers now match.
            if (displayQueue.isNotEmpty()) {
                Mlog.debug(tag, "In app message on queue available: ${displayQueue[0].messageId}")
                displayMessage(displayQueue[0])
            } else {
                Mlog.debug(tag, "In app message dismissed evaluating messages")
                evaluateInAppMessages()
            }
        }
    }

    /**
     * For each message in a snapshot whose triggers match, refreshes redisplay data if it was
     * dismissed before, then queues it unless it is dismissed without allowDuplicates or is
     * finished. A message already in the queue is not added twice, and showNextInQueue runs after
     * each eligible message.
     */
    fun evaluateInAppMessages() {
        Mlog.debug(tag, "Starting evaluateInAppMessages")
        checkPendingExecutor()
        for (message in synchronized(lock) { messagesToEvaluate.toList() }) {
            // Messages without triggers always match
            val triggersKeyMatched = triggerEvaluator.evaluateTriggers(message)

            if (!triggersKeyMatched) {
                continue
            } else {
                val wasDismissed = dismissedMessageIds.contains(message.messageId)
                val wasPreviousMessage = redisplayedMessages!!.indexOf(message)
                // Redisplay handling applies only to messages that are both dismissed and present
                // in redisplayedMessages; the saved stats are copied onto this instance, which may
                // be a newly received copy.
                if (wasDismissed && wasPreviousMessage != -1) {
                    // Add data for redisplay trigger evaluation
                    val previousMessage = redisplayedMessages!![wasPreviousMessage]
                    val redisplayStats = message.redisplayStats
                    val previousStats = previousMessage.redisplayStats
                    redisplayStats.lastDisplayTime = previousStats.lastDisplayTime
                    redisplayStats.displayCount = previousStats.displayCount
                    message.isDisplayedInSession = previousMessage.isDisplayedInSession
                    // Determine if trigger is changed since message was displayed
                    // Either for in-session or redisplay
                    val hasOnlyDynamicTriggers = triggerEvaluator.hasOnlyDynamicTriggers(message)
                    // Because && binds tighter than ||, the else branch reads as (not shown this
                    // session and no triggers) or isTriggerChanged.
                    val triggerHasChanged =
                        if (hasOnlyDynamicTriggers) {
                            // Only dynamic triggers
                            !message.isDisplayedInSession
                        } else {
                            // Other trigger kinds, or no triggers
                            (!message.isDisplayedInSession && message.triggers.isNullOrEmpty() || message.isTriggerChanged)
                        }
                    Mlog.debug(tag, "setDataForRedisplay: ${message.messageId} triggerHasChanged: $triggerHasChanged")
                    if (triggerHasChanged) {
                        val stats = message.redisplayStats
                        var shouldDisplay = true
                        // A negative lastDisplayTime skips the delay check. Example:
                        // lastDisplayTime 1000, now 1030 and displayDelay 60 give a diff of 30,
                        // which is below 60, so the message stays dismissed.
                        if (stats.lastDisplayTime >= 0) {
                            val currentTimeInSeconds = (nowMillis() / 1000)
                            val diffInSeconds = currentTimeInSeconds - stats.lastDisplayTime
                            Mlog.debug(
                                "InAppMessageRedisplayStats",
                                "OSInAppMessage lastDisplayTime: ${stats.lastDisplayTime} currentTimeInSeconds: $currentTimeInSeconds diffInSeconds: $diffInSeconds displayDelay: ${stats.displayDelay}"
                            )
                            if (diffInSeconds < stats.displayDelay) {
                                shouldDisplay = false
                            }
                        }
                        // Clearing the dismissed id is what lets the check below queue the message
                        // again; viewPageImpressionedIds is emptied entirely, not only for this
                        // message.
                        if (shouldDisplay && message.redisplayStats.isAvailableForRedisplay()
                        ) {
                            Mlog.debug(tag, "setDataForRedisplay message available for redisplay: ${message.messageId}")
                            // remove it from dismissed and impressions
                            dismissedMessageIds.remove(message.messageId)
                            impressionMessageIds.remove(message.messageId)
                            viewPageImpressionedIds.clear()
                        }
                    }
                }
                // Read again after the redisplay step, since that step may have removed the id.
                val dismissed = dismissedMessageIds.contains(message.messageId)
                val isDuplicate = message.allowDuplicates
                val isFinished = message.isFinished
                // Example: a dismissed, unfinished message with allowDuplicates true is queued;
                // with allowDuplicates false it is skipped.
                if (!(dismissed && !isDuplicate) && !isFinished) {
                    synchronized(displayQueue) {
                        val isNewMessage = !displayQueue.contains(message)
                        if (isNewMessage) {
                            displayQueue.add(message)
                            Mlog.debug(tag, "In app message with id: ${message.messageId}, added to the queue")
                        }
                        showNextInQueue()
                    }
                }
            }
        }
    }

    /** Stored messages are equal by id, so the stored copy is replaced by this one. */
    private fun persistInAppMessageForRedisplay(message: InAppMessage) {
        storedMessages.remove(message)
        storedMessages.add(message)
    }

    /**
     * Rebuilds the list from storage, keeping only messages flagged as displayed in session that
     * also have a positive lastDisplayTime.
     */
    private fun loadRedisplayedMessages() {
        synchronized(lock) {
            redisplayedMessages = mutableListOf()
            for (message in storedMessages) {
                if (message.isDisplayedInSession) {
                    // Filter never displayed IAMs
                    if (message.redisplayStats.lastDisplayTime > 0) {
                        redisplayedMessages?.add(message)
                    }
                }
            }
            Mlog.debug(tag, "Retrieved IAMs from DB redisplayedInAppMessages: ${redisplayedMessages?.size}")
        }
    }

    /**
     * Returns at once if messages are already in memory; otherwise it adds and evaluates each
     * stored message in turn, skipping those shown this session unless they allow duplicates.
     */
    fun initWithCachedMessages() {
        if (messagesToEvaluate.isNotEmpty()) {
            Mlog.debug(tag, "initWithCachedInAppMessages with already in memory messages: ${synchronized(lock) { messagesToEvaluate.toList() }}")
            return
        }
        val messages = storedMessages

        Mlog.debug(tag, "initWithCachedInAppMessages: $messages")

        if (messages.isEmpty()) return
        synchronized(lock) {
            try {
                if (messagesToEvaluate.isEmpty()) {
                    var message: InAppMessage?
                    for (i in messages.indices) {
                        message = messages.elementAt(i)
                        if (message.isDisplayedInSession && !message.allowDuplicates) continue
                        addAndEvaluate(message)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the action's dependencies for this message id and runs the action with them.
     */
    fun performAction(message: InAppMessage, action: ActionExecutor) {
        action.execute(actionContextFactory.create(message.messageId))
    }

    /**
     * True enables display, and only then does an evaluation run; false just makes displayMessage
     * refuse later displays.
     */
    fun setPaused(paused: Boolean) {
        isPaused = paused
        if (isPaused) {
            evaluateInAppMessages()
        }
    }

    /**
     * Displays the head only when the system condition is met and nothing is showing, so repeated
     * calls while a message is on screen do nothing.
     */
    private fun showNextInQueue() {
        synchronized(displayQueue) {
            if (systemConditionChecker.isMet) {
                Mlog.debug(tag, "display first ia on queue with size: " + displayQueue.size)
                if (displayQueue.size > 0 && !isMessageShowing) {
                    Mlog.debug(tag, "No IAM showing currently, showing first item in the queue!")
                    displayMessage(displayQueue[0])
                } else {
                    Mlog.debug(tag, "In app message is currently showing or there are no IAMs left in the queue! isInAppMessageShowing: $isMessageShowing")
                }
            } else {
                Mlog.warn(tag, "In app message not showing due to system condition not correct")
            }
        }
    }

    fun logDismiss(message: InAppMessage) {
        Mlog.trace("InAppMessageLifecycle", "IAM Will Dismiss: ${message.messageId}")
    }

    private fun checkPendingExecutor(): Boolean {
        synchronized(lock) {
            if (redisplayedMessages == null && Thread.currentThread().name.startsWith("OS_PENDING_EXECUTOR_")) {
                return false
            }
        }
        return false
    }

    @Throws(JSONException::class)
    private fun addAndEvaluate(message: InAppMessage) {
        synchronized(lock) {
            messagesToEvaluate.add(message)
        }

        evaluateInAppMessages()
    }

    @Throws(JSONException::class)
    open fun onMessageReceived(message: InAppMessage) {
        storedMessages += message

        // Clearing isDisplayedInSession makes the dynamic-only branch in evaluation treat those
        // messages as changed, because their flag is copied from these entries.
        val runnable = {
            for (iam in redisplayedMessages!!) {
                iam.isDisplayedInSession = false
            }

            try {
                synchronized(lock) {
                    messagesToEvaluate.add(message)
                }

                evaluateInAppMessages()
            } catch (e: JSONException) {
                Mlog.error(tag, "ERROR processing InAppMessageJson JSON Response.", e)
            }
        }
        // The block runs synchronously while holding lock, so the whole evaluation for this
        // message finishes before the Delivery event is sent.
        synchronized(lock) {
            checkPendingExecutor()
            runnable()
        }

        messageSender.messageCourier.newMessage(TrackInApp("Delivery", message.messageId), SendPriority.WHENEVER)
    }

    private fun displayMessage(message: InAppMessage) {
        // Returns without touching isMessageShowing or the queue, so the message stays at the head
        // for a later showNextInQueue.
        if (!isPaused) {
            Mlog.debug(tag, "In app messaging is currently paused, in app messages will not be shown!")
            return
        }
        isMessageShowing = true
        try {
            val messageContent = message.content

            // A message without a url is dropped from the queue and the next one is tried; this
            // nested call runs on the same thread, so the reentrant displayQueue monitor does not
            // block.
            if (messageContent.url == null) {
                Mlog.debug(tag, "displayMessage:OnSuccess: No url retrieved")
                isMessageShowing = false
                synchronized(displayQueue) { displayQueue.remove(message) }
                showNextInQueue()
                return
            }

            // The will-display callback runs before the adapter shows the message.
            inAppMessageLifecycle.onMessageWillDisplay(message)
            MessageAdapter.adapter.show(message, messageContent)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
