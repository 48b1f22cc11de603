/*
 * Pairs an Observer, told when the message queue updates or a message is dismissed, with a
 * per-instance list of pending message IDs that starts empty. startTime is static: it takes the
 * current time when the class loads and is shared by all trackers.
 */
package ir.dorravo.notification.lifecycle;

import ir.dorravo.notification.messages.downstream.InAppMessage;
import ir.dorravo.utils.common.Time;
import ir.dorravo.utils.common.TimeKt;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class InAppMessageTracker {

    public static final Companion companion = new Companion();

    public static Time startTime = TimeKt.now();

    public final Observer observer;
    public final ArrayList<String> pendingIds;

    public InAppMessageTracker(Observer observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        this.observer = observer;
        this.pendingIds = new ArrayList<>();
    }

    public interface Observer {
        void onMessageQueueUpdated();

        void onMessageDismissed(InAppMessage message);
    }

    public static final class Companion {
    }
}
