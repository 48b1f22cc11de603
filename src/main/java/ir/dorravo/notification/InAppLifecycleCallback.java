/*
 * Feeds activity lifecycle events into an InAppMessageLifecycle: it tracks which activity is
 * current, registers trigger conditions and attaches a layout listener per condition on resume,
 * tells availability listeners when an activity becomes available or stops, and drops layout
 * listeners on destroy. Each callback ends with refresh so the lifecycle re-evaluates with the
 * updated current activity.
 */
package ir.dorravo.notification;

import android.app.Activity;
import android.view.ViewTreeObserver;

import ir.dorravo.lifecycle.ActivityLifecycleCallback;
import ir.dorravo.notification.lifecycle.InAppMessageLifecycle;
import ir.dorravo.notification.lifecycle.TriggerRegistry;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class InAppLifecycleCallback extends ActivityLifecycleCallback {
    public final InAppMessageLifecycle inAppLifecycle;

    public InAppLifecycleCallback(InAppMessageLifecycle inAppLifecycle) {
        Intrinsics.checkNotNullParameter(inAppLifecycle, "inAppLifecycle");
        this.inAppLifecycle = inAppLifecycle;
    }

    @Override
    public void onActivityResumed( Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        InAppMessageLifecycle lifecycle = this.inAppLifecycle;
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Trigger conditions are registered only when no activity was current, such as on the
        // first resume or a resume after the current one was paused, stopped or destroyed;
        // otherwise the reference is just replaced.
        if (lifecycle.currentActivity == null) {
            lifecycle.currentActivity = activity;
            for (Map.Entry<String, TriggerRegistry.TriggerCondition> entry : InAppMessageLifecycle.triggerConditions.entrySet()) {
                entry.getValue().register();
            }
        } else {
            lifecycle.currentActivity = activity;
        }

        // Every availability listener receives the now-current activity, which is non-null because
        // it was just assigned.
        for (Map.Entry<String, InAppMessageLifecycle.ActivityAvailabilityListener> entry : InAppMessageLifecycle.activityAvailabilityListeners.entrySet()) {
            InAppMessageLifecycle.ActivityAvailabilityListener availabilityListener = entry.getValue();
            Activity currentActivity = lifecycle.currentActivity;
            Intrinsics.checkNotNull(currentActivity);
            availabilityListener.available(currentActivity);
        }

        // One TriggerLayoutListener per condition is added to the decor view's observer and stored
        // by condition key, replacing any earlier entry with that key; a RuntimeException here is
        // printed and skipped so refresh still runs.
        try {
            Activity currentActivity = lifecycle.currentActivity;
            Intrinsics.checkNotNull(currentActivity);
            ViewTreeObserver viewTreeObserver = currentActivity.getWindow().getDecorView().getViewTreeObserver();
            for (Map.Entry<String, TriggerRegistry.TriggerCondition> entry : InAppMessageLifecycle.triggerConditions.entrySet()) {
                TriggerRegistry.TriggerCondition condition = entry.getValue();
                String key = entry.getKey();
                Intrinsics.checkNotNull(key);
                InAppMessageLifecycle.TriggerLayoutListener listener = new InAppMessageLifecycle.TriggerLayoutListener(lifecycle, condition, key);
                viewTreeObserver.addOnGlobalLayoutListener(listener);
                InAppMessageLifecycle.triggerLayoutListeners.put(key, listener);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        lifecycle.refresh();
    }

    @Override
    public void onActivityPaused( Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        InAppMessageLifecycle lifecycle = this.inAppLifecycle;
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The identity check keeps a pause of some other activity from clearing the one that is
        // now current.
        if (activity == lifecycle.currentActivity) {
            lifecycle.currentActivity = null;
        }

        lifecycle.refresh();
    }

    @Override
    public void onActivityStarted( Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityStopped( Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        InAppMessageLifecycle lifecycle = this.inAppLifecycle;
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Android stops the old activity after the new one has resumed, so without this check
        // switching from activity A to B would null out B.
        if (activity == lifecycle.currentActivity) {
            lifecycle.currentActivity = null;
        }

        // Stopped is sent with the stopped activity itself, whether or not it was current.
        for (Map.Entry<String, InAppMessageLifecycle.ActivityAvailabilityListener> entry : InAppMessageLifecycle.activityAvailabilityListeners.entrySet()) {
            entry.getValue().stopped(activity);
        }

        lifecycle.refresh();
    }

    @Override
    public void onActivityDestroyed( Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        InAppMessageLifecycle lifecycle = this.inAppLifecycle;
        Intrinsics.checkNotNullParameter(activity, "activity");
        // All stored layout listeners are forgotten when any activity is destroyed, not only the
        // current one.
        InAppMessageLifecycle.triggerLayoutListeners.clear();
        if (activity == lifecycle.currentActivity) {
            lifecycle.currentActivity = null;
        }

        lifecycle.refresh();
    }
}
