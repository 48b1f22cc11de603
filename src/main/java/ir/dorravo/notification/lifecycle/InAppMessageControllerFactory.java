/*
 * Keeps the five collaborators an InAppMessageController needs, each null-checked at construction.
 * The first getController call builds one controller from them, and later calls return that same
 * object. Double-checked locking on a volatile field means concurrent first calls still construct
 * only one.
 */
package ir.dorravo.notification.lifecycle;

import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.notification.actionsetup.ActionDependencies;
import ir.dorravo.notification.downstream.NotificationTracker;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lazily creates a single shared {@link InAppMessageController}
 */
public final class InAppMessageControllerFactory {

    public final TaskController taskController;
    public final InAppMessageLifecycle inAppMessageLifecycle;
    public final ActionDependencies actionContextFactory;
    public final NotificationTracker messageSender;
    public final MetrixStorage metrixStorage;

    public InAppMessageControllerFactory(TaskController taskController, InAppMessageLifecycle inAppMessageLifecycle, ActionDependencies actionContextFactory,
                                         NotificationTracker messageSender, MetrixStorage metrixStorage) {
        Intrinsics.checkNotNullParameter(taskController, "taskController");
        Intrinsics.checkNotNullParameter(inAppMessageLifecycle, "inAppMessageLifecycle");
        Intrinsics.checkNotNullParameter(actionContextFactory, "actionContextFactory");
        Intrinsics.checkNotNullParameter(messageSender, "messageSender");
        Intrinsics.checkNotNullParameter(metrixStorage, "metrixStorage");
        this.taskController = taskController;
        this.inAppMessageLifecycle = inAppMessageLifecycle;
        this.actionContextFactory = actionContextFactory;
        this.messageSender = messageSender;
        this.metrixStorage = metrixStorage;
    }


    /**
     * The shared controller, created on first request.
     */
    public volatile InAppMessageController cachedController;
    /**
     * Static, so all factory instances share this one monitor for first creation, even though each
     * keeps its own cachedController.
     */
    public static final Object lock = new Object();

    public final InAppMessageController getController() {
        // The field is volatile, so another thread that sees the reference also sees the
        // controller fully constructed.
        if (cachedController == null) {
            // The second null check inside the lock covers a thread that passed the outer check
            // while another thread was constructing. Without it, two controllers could be built
            // and one caller would hold a replaced instance.
            synchronized (lock) {
                if (cachedController == null) {
                    cachedController = new InAppMessageController(
                            taskController,
                            inAppMessageLifecycle,
                            actionContextFactory,
                            messageSender,
                            metrixStorage
                    );
                }
            }
        }
        // Reads the volatile field once into a local, so the reference checked is the one
        // returned.
        InAppMessageController controller = cachedController;
        Intrinsics.checkNotNull(controller);
        return controller;
    }
}
