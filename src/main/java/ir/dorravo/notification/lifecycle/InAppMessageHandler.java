/*
 * Bundles the controller factory, CoreLifecycle and TaskScheduler, null-checking each, and exposes
 * them through public fields. It has no behavior of its own. WaitForUserIdAction, for example,
 * takes a handler and works through its coreLifecycle.
 */
package ir.dorravo.notification.lifecycle;

import ir.dorravo.internal.CoreLifecycle;
import ir.dorravo.internal.task.TaskScheduler;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the {@link CoreLifecycle} and {@link TaskScheduler} used when handling in-app messages
 */
public final class InAppMessageHandler {

    public final InAppMessageControllerFactory controllerFactory;

    public final CoreLifecycle coreLifecycle;

    public final TaskScheduler taskScheduler;

    public InAppMessageHandler(InAppMessageControllerFactory inAppMessageControllerFactory, CoreLifecycle coreLifecycle, TaskScheduler taskScheduler) {
        Intrinsics.checkNotNullParameter(inAppMessageControllerFactory, "inAppMessageControllerFactory");
        Intrinsics.checkNotNullParameter(coreLifecycle, "coreLifecycle");
        Intrinsics.checkNotNullParameter(taskScheduler, "taskScheduler");
        this.controllerFactory = inAppMessageControllerFactory;
        this.coreLifecycle = coreLifecycle;
        this.taskScheduler = taskScheduler;
    }
}
