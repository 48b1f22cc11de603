/*
 * An InAppMessageController whose message hooks do nothing except reject null message or action
 * arguments. The hooks cover received, shown, action, visibility change, dismiss and reset, so
 * using it disables in-app behavior while keeping the controller type.
 */
package ir.dorravo.notification.lifecycle;

import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.notification.actionsetup.ActionDependencies;
import ir.dorravo.notification.actionsetup.ActionExecutor;
import ir.dorravo.notification.downstream.NotificationTracker;
import ir.dorravo.notification.messages.downstream.InAppMessage;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dummy implementation of {@link InAppMessageController}, which does not do anything
 */
public final class NoOpInAppMessageController extends InAppMessageController {

    /**
     * Drops the message: unlike AddInAppMessageAction, nothing is added to pendingMessages or any
     * other state.
     */
    @Override
    public void onMessageReceived(InAppMessage message) {
        Intrinsics.checkNotNullParameter(message, "message");
    }

    public void onMessageShown(InAppMessage message) {
        Intrinsics.checkNotNullParameter(message, "message");
    }

    public void onReset() {
    }

    public void onMessageAction(InAppMessage message, ActionExecutor action) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(action, "action");
    }

    public void onVisibilityChanged(boolean shown) {
    }

    public void onDismiss() {
    }

    /**
     * The superclass constructor receives the arguments before these checks run, so a null is
     * rejected only after superclass construction has finished.
     */
    public NoOpInAppMessageController(TaskController taskController, InAppMessageLifecycle inAppMessageLifecycle, ActionDependencies actionContextFactory, NotificationTracker messageSender, MetrixStorage metrixStorage) {
        super(taskController, inAppMessageLifecycle, actionContextFactory, messageSender, metrixStorage);
        Intrinsics.checkNotNullParameter(taskController, "taskController");
        Intrinsics.checkNotNullParameter(inAppMessageLifecycle, "inAppMessageLifecycle");
        Intrinsics.checkNotNullParameter(actionContextFactory, "actionContextFactory");
        Intrinsics.checkNotNullParameter(messageSender, "messageSender");
        Intrinsics.checkNotNullParameter(metrixStorage, "metrixStorage");
    }
}
