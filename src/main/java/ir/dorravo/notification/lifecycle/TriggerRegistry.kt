/*
 * isMet only reads the provider's current activity, and the one side effect happens on failure. It
 * has no way to notify the condition itself; the waiting map is what lets the layout listener find
 * the condition later.
 */
package ir.dorravo.notification.lifecycle

import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider

/**
 * Checks the system condition for showing an in-app message: an activity is in front. While none
 * is, the condition waits in [InAppMessageLifecycle.triggerConditions] and is told through
 * [TriggerCondition.register] once an activity is laid out.
 */
class TriggerRegistry(private val condition: TriggerCondition) {

    val isMet: Boolean
        get() {
            if (InAppMessageLifecycle_Provider.get().currentActivity != null) return true
            // The condition is keyed by its class name, so one waiting condition is kept per
            // class, and a later unmet check replaces the earlier one of the same class.
            InAppMessageLifecycle.triggerConditions[condition.javaClass.name] = condition
            return false
        }

    interface TriggerCondition {
        /** Called when the system condition may have become met. */
        fun register()
    }
}
