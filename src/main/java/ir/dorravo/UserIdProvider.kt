/*
 * Keeps the user's identity values in persistent storage and keeps them in step with the server.
 * checkUserIdStatus first makes sure an sdkUserId exists. It then either schedules a capture task
 * or, when the stored ids are already enough, reports capture to the core lifecycle at once.
 * captureUserId sends the stored ids, device identifiers and custom attributes, stores the
 * returned ids, notifies the lifecycle and marks the task result as success or retry.
 * updateCustomUserId clears the automation id and runs the status check again. Listeners
 * registered here run only once the lifecycle reports that the user id was captured.
 */
package ir.dorravo

import ir.dorravo.api.ApiServiceHolder
import ir.dorravo.device.DeviceIdentifiers
import ir.dorravo.internal.CoreLifecycle
import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.PersistedMap
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.internal.uiExecutor
import ir.dorravo.tasks.UserIdCapturerTask
import ir.dorravo.utils.common.DeviceIdHelper
import ir.dorravo.utils.common.callBy
import ir.dorravo.utils.common.seconds
import java.util.UUID

/**
 * Supposed to store current userId and customUserId.
 */
internal class UserIdProvider(
    private val deviceIdHelper: DeviceIdHelper,
    private val deviceInfoHelper: DeviceIdentifiers,
    private val taskScheduler: TaskScheduler,
    private val networkCourier: ApiServiceHolder,
    private val userConfiguration: UserConfiguration,
    private val coreLifecycle: CoreLifecycle,
    private val metrixConfig: MetrixConfig,
    metrixStorage: MetrixStorage
) {

    /**
     * Each store defaults to an empty string, so an empty value means the id was never obtained.
     */
    private val sdkUserIdStore = metrixStorage.storedString(STORE_KEY_SDK_USER_ID, "")
    private val customUserIdStore = metrixStorage.storedString(STORE_KEY_CUSTOM_USER_ID, "")
    private val automationUserIdStore = metrixStorage.storedString(STORE_KEY_AUTOMATION_USER_ID, "")
    private val userIdStore = metrixStorage.storedString(STORE_KEY_USER_ID, "")
    /**
     * Attributes added through registerUserAttributes are kept here and sent with every capture
     * request.
     */
    private val customUserAttributes: PersistedMap<Any> = metrixStorage.createStoredMap<Any>(
        STORE_KEY_CUSTOM_USER_ATTRIBUTES,
        Any::class.java
    )
    /**
     * These properties read and write through to their stores, and their private setters mean only
     * this class changes the persisted ids.
     */
    var sdkUserId by sdkUserIdStore
        private set
    var customUserId by customUserIdStore
        private set
    var automationUserId by automationUserIdStore
        private set
    var userId by userIdStore
        private set

    internal fun captureUserId(result: TaskResult) {
        // The advertising id, OAID and Facebook attribution id are always collected. IMEI, MAC
        // address and Android id are sent as null unless tracking is enabled.
        val identificationModel = IdentificationModel(
            oldUserId = userId,
            oldAutomationUserId = automationUserId,
            oldCustomUserId = customUserId,
            sdkUserId = sdkUserId,
            adId = deviceIdHelper.getGoogleAdvertisingInfo()?.advertisingId,
            oaid = deviceIdHelper.getOaidInfo().oaid,
            fbAttributionId = deviceIdHelper.getFacebookAttributionId(),
            imei = if (userConfiguration.trackingEnabled) deviceInfoHelper.getImei() else null,
            macAddress = if (userConfiguration.trackingEnabled) deviceInfoHelper.getWlanMacAddress() else null,
            androidId = if (userConfiguration.trackingEnabled) deviceIdHelper.getAndroidId() else null,
            customUserAttributes = customUserAttributes,
        )

        // The first lambda handles a reply that arrived, whether or not it reports success. The
        // error lambda handles a failed call.
        callBy(networkCourier.apiService.captureUserId(identificationModel), {
            if (it.success && it.userId == null) {
                // On a successful reply with no user id, nothing is stored or reported and a retry
                // is requested.
                result.retry()
            } else if (it.success) {
                userId = it.userId ?: ""
                // When the reply has no automation id, an empty one is stored. If a custom id is
                // set, a retry is also requested, because the custom id still needs its automation
                // id.
                automationUserId = it.automationUserId ?: "".apply {
                    if (!customUserId.isBlank()) result.retry()
                }
                // The lifecycle is told about capture before success is reported, so waiters
                // registered through setUserIdListener can proceed.
                coreLifecycle.userIdCaptured()
                coreLifecycle.automationUserIdCaptured(
                    if (automationUserId.isEmpty())
                        AutomationUserIdState.EMPTY else AutomationUserIdState.VALUED
                )
                result.success()
            } else {
                // A reply with success false keeps nothing and asks the scheduler to try again.
                result.retry()
            }
        }, error = {
            Mlog.error("User", "Error trying to fetch user id. Scheduling a retry", it)
            result.retry()
        })
    }

    internal fun checkUserIdStatus() {
        if (sdkUserId.isEmpty()) {
            // An all-zero advertising id is a placeholder, so a random id is used instead
            sdkUserId = deviceIdHelper.getGoogleAdvertisingInfo()?.advertisingId
                .takeIf { it != "00000000-0000-0000-0000-000000000000" }
                ?: UUID.randomUUID().toString()
        }
        // Capture is needed when there is no user id, or when a custom id is set but has no
        // automation id yet. For example, userId "u1", customUserId "c1" and an empty
        // automationUserId schedule a task.
        if (userId.isEmpty() || (customUserId.isNotEmpty() && automationUserId.isEmpty())) {
            // The delay comes from config under "userIdCaptureInitialDelay", with 20 seconds as
            // the default.
            taskScheduler.scheduleTask(
                task = UserIdCapturerTask.Config,
                initialDelay = metrixConfig.getTime(
                    key = "userIdCaptureInitialDelay",
                    defaultValue = seconds(20)
                )
            )
        } else {
            // The stored ids are already complete, so the lifecycle is notified without any
            // network call.
            coreLifecycle.userIdCaptured()
            coreLifecycle.automationUserIdCaptured(if (automationUserId.isEmpty())
                AutomationUserIdState.EMPTY else AutomationUserIdState.VALUED
            )
        }
    }


    fun registerUserAttributes(attributes: Map<String, Any>) {
        customUserAttributes.putAll(attributes)
    }

    fun setUserIdListener(listener: UserIdListener) {
        // The callback runs only after the lifecycle reports capture, and it is then handed to the
        // UI executor.
        coreLifecycle.waitForUserIdCapture {
            uiExecutor(action = DownloadPreferenceLoader(listener, this))
        }
    }

    fun updateCustomUserId(newCustomUserId: String? = null) {
        // A stored empty id with a null or empty new id is no change. A stored "abc" with a null
        // new id does go on, and clears the id to "".
        if (customUserId.isEmpty() && newCustomUserId.isNullOrEmpty()) return
        if (customUserId == newCustomUserId) return

        Mlog.debug(
            "Event",
            "Updating customUserId",
            "New id" to newCustomUserId
        )
        customUserId = newCustomUserId.orEmpty()
        // The old automation id belonged to the previous custom id, so it is cleared and reported
        // as EMPTY. checkUserIdStatus then schedules a new capture if the custom id is non-empty.
        automationUserId = ""
        coreLifecycle.automationUserIdCaptured(AutomationUserIdState.EMPTY)
        checkUserIdStatus()
    }

    companion object {
        private const val STORE_KEY_USER_ID = "metrix_user_id"
        private const val STORE_KEY_SDK_USER_ID = "metrix_sdk_user_id"
        private const val STORE_KEY_CUSTOM_USER_ID = "metrix_custom_user_id"
        private const val STORE_KEY_AUTOMATION_USER_ID = "metrix_automation_user_id"
        private const val STORE_KEY_CUSTOM_USER_ATTRIBUTES = "custom_user_attributes"
    }
}
