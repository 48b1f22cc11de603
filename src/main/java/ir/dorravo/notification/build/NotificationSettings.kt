/*
 * Backs the module's notification switches with MetrixStorage. The shown flag and the custom-sound
 * flag are persisted and default to true, while the listener lives only in memory. The
 * system-level check asks NotificationManagerCompat on every call, so it follows the user's
 * current settings without a stored copy.
 */
package ir.dorravo.notification.build

import android.content.Context
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.notification.push.MetrixNotificationListener
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** The host app's notification preferences: shown or not, custom sounds, and its listener. */
class NotificationSettings(private val context: Context, storage: MetrixStorage) {
    /**
     * Public so that code outside the property syntax can call the delegate's getValue/setValue
     * itself, passing the matching KProperty from delegatedProperties.
     */
    @JvmField
    val notificationEnabledDelegate: ReadWriteProperty<Any?, Boolean> = storage.storedBoolean("notification_enabled", true)

    /** When false, received notifications are not shown (their status reports METRIX_DISABLED). */
    var notificationEnabled: Boolean by notificationEnabledDelegate

    /**
     * Persisted under its own key with a default of true, and reached only through the two methods
     * below.
     */
    private val customSoundEnabled = storage.storedBoolean("notification_custom_sound_enabled", true)

    /** Told of clicks, button clicks and dismissals; not stored, set again by the app on each start. */
    @JvmField
    var notificationListener: MetrixNotificationListener? = null

    fun setCustomSoundEnabled(enabled: Boolean) = customSoundEnabled.set(enabled)
    fun isCustomSoundEnabled(): Boolean = customSoundEnabled.get()

    /** Whether the user allowed the app's notifications in the system settings. */
    fun isSystemNotificationEnabled(): Boolean =
        androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()

    companion object {
        @JvmField
        val delegatedProperties: Array<KProperty<*>> = arrayOf(NotificationSettings::notificationEnabled)
    }
}
