package ir.dorravo.notification.lifecycle

import ir.dorravo.notification.tasks.GetInAppMessagesTask

/**
 * Loads the cached in-app messages and schedules fetching in-app messages.
 */
class GetMessagesFunction(private val host: InAppMessageHandler) : Function0<Unit> {
    /**
     * Cached messages are evaluated first; the fetch task is scheduled only afterwards.
     */
    override fun invoke() {
        with(host) {
            controllerFactory.controller.initWithCachedMessages()
            taskScheduler.scheduleTask(GetInAppMessagesTask.Options())
        }
    }
}
