/*
 * Only currentActivity holds per-instance state; MessageAdapter and TriggerRegistry read it
 * through InAppMessageLifecycle_Provider. The event methods only write trace logs. The three
 * companion maps are shared by all instances: TriggerRegistry parks unmet conditions there,
 * InAppMessageDisplay registers its activity watcher there, and TriggerLayoutListener clears its
 * own entries when it fires.
 */
package ir.dorravo.notification.lifecycle

import android.app.Activity
import android.view.ViewTreeObserver
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messages.downstream.InAppMessage
import java.util.concurrent.ConcurrentHashMap

/**
 * Knows the activity in-app messages are shown over and reports the display events of each
 * message. System conditions waiting for an activity and listeners of its availability are kept
 * in shared maps keyed by their owner, so the activity callbacks can reach them.
 */
internal class InAppMessageLifecycle {
    /** The resumed activity, or null while none is in front. */
    @JvmField
    var currentActivity: Activity? = null

    /**
     * This and the event methods below only log, and change no state.
     */
    fun refresh() {
        Mlog.trace(TAG, "Current activity: ${currentActivity?.javaClass?.simpleName}")
    }

    fun dispatch(event: String) {
        Mlog.trace(TAG, "IAM event: $event")
    }

    fun onActivityFinished(name: String) {
        Mlog.trace(TAG, "Activity finished: $name")
    }

    fun onMessageWillDisplay(message: InAppMessage) {
        Mlog.trace(TAG, "IAM Will Display: ${message.messageId}")
    }

    fun onMessageDidDismiss(message: InAppMessage) {
        Mlog.trace(TAG, "IAM Did Dismiss: ${message.messageId}")
    }

    /**
     * Implemented by InAppMessageDisplay's watcher to take its popup down on stop and show it
     * again on the next activity.
     */
    interface ActivityAvailabilityListener {
        fun available(activity: Activity)
        fun stopped(activity: Activity)
    }

    /**
     * Fires once, on the first layout of the current activity's window: it detaches itself, drops
     * its condition from the waiting ones and tells the condition it may be met now.
     */
    class TriggerLayoutListener(
        private val lifecycle: InAppMessageLifecycle,
        private val condition: TriggerRegistry.TriggerCondition,
        private val key: String
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Removes itself first so that it fires only once. It drops both map entries before
         * calling register(), so a register() that finds the condition still unmet can park it
         * again.
         */
        override fun onGlobalLayout() {
            lifecycle.currentActivity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            triggerLayoutListeners.remove(key)
            triggerConditions.remove(key)
            condition.register()
        }
    }

    /**
     * ConcurrentHashMap lets the maps be used from more than one thread, and it rejects null keys
     * and values.
     */
    companion object {
        private const val TAG = "InAppMessageLifecycle"

        /**
         * TriggerRegistry keys these by the condition's class name.
         */
        @JvmField
        val triggerConditions = ConcurrentHashMap<String, TriggerRegistry.TriggerCondition>()

        /**
         * InAppMessageDisplay always uses one fixed key here, so a newer display's watcher
         * replaces the older one.
         */
        @JvmField
        val activityAvailabilityListeners = ConcurrentHashMap<String, ActivityAvailabilityListener>()

        @JvmField
        val triggerLayoutListeners = ConcurrentHashMap<String, TriggerLayoutListener>()
    }
}
