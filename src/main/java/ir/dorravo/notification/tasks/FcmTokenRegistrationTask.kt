/*
 * Runs a WorkManager task that gets the FCM token registered. It reads the first token status from
 * the store and reports success if that status is SYNCED. Otherwise it asks the manager to
 * register and refresh the token, then reports retry. Both fields are injected by the notification
 * component at the start of perform. The periodic and one-time options schedule this same task
 * class.
 */
package ir.dorravo.notification.tasks

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.notification.backoffDelay
import ir.dorravo.notification.component.NotificationComponent
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.token.FcmTokenManager
import ir.dorravo.notification.token.FcmTokenStore
import ir.dorravo.notification.token.TokenStatus
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.assertCpuExecutor
import ir.dorravo.utils.common.days
import ir.dorravo.utils.common.hours
import kotlin.reflect.KClass

internal class FcmTokenRegistrationTask(context: Context, workerParameters: WorkerParameters) :
    MetrixTask("FcmTokenRegistration", context, workerParameters) {

    /**
     * Set by injectFcmTokenRegistrationTask inside perform; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fcmTokenStore: FcmTokenStore
    lateinit var fcmTokenManager: FcmTokenManager

    override fun perform(result: TaskResult) {
        // Asserts that the work runs on the CPU executor before injection begins.
        assertCpuExecutor()
        MetrixInternals.getComponent(NotificationComponent::class.java)
            ?.injectFcmTokenRegistrationTask(this)
            ?: throw NotificationException("Component not found")

        // A missing cause becomes an empty string and is passed as is to registerToken.
        val registrationCause: String = inputData.getString(DATA_REGISTRATION_CAUSE) ?: ""

        // Only the first status emitted by the store is handled, since the result can be reported
        // once; take(1) then ends the subscription.
        fcmTokenStore.statusChanges()
            .take(1)
            .map { status ->
                runCatching {
                    if (status == TokenStatus.SYNCED) {
                        result.success()
                    } else {
                        // A status other than SYNCED always ends in retry, even when both calls
                        // succeed, so success is reported only by a run that finds SYNCED.
                        fcmTokenManager.registerToken(registrationCause)
                        fcmTokenManager.refreshToken()

                        result.retry()
                    }
                }
                    .onFailure {
                        Mlog.warn("FCM", "The FCM token registration has been failed", it)
                        result.retry()
                    }
            }
            .subscribe()
    }

    /**
     * Runs once a day with one hour of flex on a connected network, and replaces existing periodic
     * work with the same id. It allows 10 attempts. The backoff policy is read from stored config
     * under registration_backoff_policy and defaults to EXPONENTIAL.
     */
    class PeriodicOptions : NotificationPeriodicTaskOptions() {
        override fun repeatInterval(): Time = days(1)
        override fun flexibilityTime(): Time = hours(1)
        override fun maxAttemptsCount(): Int = 10
        override fun backoffPolicy(): BackoffPolicy = notificationConfig.storedObject(
            "registration_backoff_policy", BackoffPolicy.EXPONENTIAL, BackoffPolicy::class.java
        ).get()
        override fun backoffDelay(): Time = notificationConfig.backoffDelay()
        override fun existingWorkPolicy(): ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.REPLACE
        override fun networkType(): NetworkType = NetworkType.CONNECTED

        override fun taskId(): String = "metrix_fcm_token_registration_periodic"
        override fun task(): KClass<out MetrixTask> = FcmTokenRegistrationTask::class
    }

    /**
     * One-time variant with the same network, backoff and replace rules under its own task id; no
     * attempt limit is set here.
     */
    class OneTimeOptions : NotificationOneTimeTaskOption() {
        override fun existingWorkPolicy(): ExistingWorkPolicy = ExistingWorkPolicy.REPLACE
        override fun networkType(): NetworkType = NetworkType.CONNECTED
        override fun backoffDelay(): Time = notificationConfig.backoffDelay()
        override fun backoffPolicy(): BackoffPolicy = notificationConfig.storedObject(
            "registration_backoff_policy", BackoffPolicy.EXPONENTIAL, BackoffPolicy::class.java
        ).get()

        override fun taskId(): String = "metrix_fcm_token_registration_one_time"
        override fun task(): KClass<out MetrixTask> = FcmTokenRegistrationTask::class
    }

    companion object {
        /**
         * Input-data key for the registration cause that perform reads.
         */
        const val DATA_REGISTRATION_CAUSE = "cause"
    }
}
