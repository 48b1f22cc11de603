package ir.dorravo.notification.lifecycle;

import ir.dorravo.notification.messages.downstream.InAppMessage;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class DynamicTriggerController {

    public final ConcurrentHashMap<String, Object> cache;
    public InAppMessageTracker observer;

    public DynamicTriggerController(InAppMessageTracker.Observer dynamicTriggerObserver) {
        cache = new ConcurrentHashMap<>();
        observer = new InAppMessageTracker(dynamicTriggerObserver);
    }

    /**
     * Always returns false without reading its arguments or the cache, so callers never see a
     * trigger reported as handled here.
     */
    public final boolean handleTrigger(Object messageId, Object triggerId, Trigger.Observer messageObserver) {
        return false;
    }

    /**
     * Messages without triggers always match; otherwise one trigger group must be handled here in
     * full.
     */
    public final boolean evaluateTriggers(InAppMessage message) {
        ArrayList<ArrayList<Trigger>> groups = message.getTriggers();
        if (groups == null || groups.isEmpty()) return true;
        for (ArrayList<Trigger> group : groups) {
            boolean met = true;
            for (Trigger trigger : group) met &= handleTrigger(message.getMessageId(), trigger, null);
            if (met) return true;
        }
        return false;
    }

    /**
     * Every trigger a message carries is evaluated here on the device, so a message has only
     * dynamic triggers whenever it has any.
     */
    public final boolean hasOnlyDynamicTriggers(InAppMessage message) {
        ArrayList<ArrayList<Trigger>> groups = message.getTriggers();
        return groups != null && !groups.isEmpty();
    }
}
