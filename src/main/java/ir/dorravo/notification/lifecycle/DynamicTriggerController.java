package ir.dorravo.notification.lifecycle;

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
}
