/*
 * Fetches in-app messages for the current automation user as a one-time network task and passes
 * each one to the in-app message controller. perform first injects its fields through the
 * notification component and then calls the gateway. The first lambda given to callBy handles the
 * returned list and reports success. The second handles the error and reports retry.
 */
package ir.dorravo.notification.tasks

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.dorravo.UserIdProvider
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.OneTimeTaskOptions
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.notification.component.NotificationComponent
import ir.dorravo.notification.lifecycle.InAppMessageController
import ir.dorravo.notification.lifecycle.InAppMessageControllerFactory
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.messages.downstream.InAppMessage
import ir.dorravo.notification.connectivity.NotificationGateway
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.callBy
import ir.dorravo.utils.common.seconds
import kotlin.reflect.KClass

internal class GetInAppMessagesTask(context: Context, workerParameters: WorkerParameters) :
    MetrixTask("GetInAppMessages", context, workerParameters) {

    lateinit var inAppMessageCtrlFactory: InAppMessageControllerFactory
    lateinit var networkCourier: NotificationGateway
    lateinit var userIdProvider: UserIdProvider

    /**
     * Asks the factory each time it is read, so every message in the loop gets the controller
     * again.
     */
    internal val inAppMessageCtrl: InAppMessageController
        get() = inAppMessageCtrlFactory.getController()

    override fun perform(result: TaskResult) {
        MetrixInternals.getComponent(NotificationComponent::class.java)
            ?.injectGetInAppMessagesTask(this)
            ?: throw NotificationException("Component not found")
        val automationUserId = userIdProvider.automationUserId
        // Requests only messages of type IN_APP for this app id and automation user.
        networkCourier.api.getMessages(
            MetrixInternals.appId,
            automationUserId,
            "IN_APP"
        ).callBy(
            { inAppMessages: List<InAppMessage> ->
                Mlog.info("InApp", "There is ${inAppMessages.size} in app message to show")
                inAppMessages.forEach {
                    inAppMessageCtrl.handleMessage(it)
                }
                // Success is reported once every message has been passed on, and also when the
                // list is empty.
                result.success()
            }
        ) {
            Mlog.error("InApp", "Error trying to retrieve in app messages", it)
            // A failed fetch leads to a retry under the backoff rules set in Options.
            result.retry()
        }
    }

    /**
     * Allows 5 attempts with exponential backoff starting at 15 seconds, needs a connection, and
     * replaces pending work with the same id.
     */
    class Options : OneTimeTaskOptions() {
        override fun taskId(): String = "metrix_get_in_app_messages_task"
        override fun networkType(): NetworkType = NetworkType.CONNECTED
        override fun existingWorkPolicy(): ExistingWorkPolicy = ExistingWorkPolicy.REPLACE
        override fun backoffPolicy(): BackoffPolicy = BackoffPolicy.EXPONENTIAL
        override fun maxAttemptsCount(): Int = 5
        override fun backoffDelay(): Time = seconds(15)
        override fun task(): KClass<out MetrixTask> = GetInAppMessagesTask::class
    }
}
