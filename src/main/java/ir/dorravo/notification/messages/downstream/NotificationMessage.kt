/*
 * Moshi reads this class through the generated NotificationMessageJsonAdapter. When the JSON omits
 * a field, its Kotlin default applies, such as priority 1, LED times of 500 and 1000, or showing
 * the app. track_id has no default, so a payload without it cannot be read. delay is read through
 * the @Millis qualifier into a Time. ShowParser and UpdateParser build the same adapter and differ
 * only in the type number they pass to MessageParser, so a show and an update share one shape.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.notification.actions.AppAction
import ir.dorravo.notification.actionsetup.ActionExecutor
import ir.dorravo.notification.downstream.MessageParser
import ir.dorravo.utils.common.Millis
import ir.dorravo.utils.common.Time
import java.util.Date

/** A push that shows (or updates) a system notification; read by [NotificationMessageJsonAdapter]. */
@JsonClass(generateAdapter = true)
class NotificationMessage(
    @JvmField @Json(name = "track_id") val messageId: String,
    @JvmField @Json(name = "title") val title: String? = null,
    @JvmField @Json(name = "content") val content: String? = null,
    @JvmField @Json(name = "big_title") val bigTitle: String? = null,
    @JvmField @Json(name = "big_content") val bigContent: String? = null,
    @JvmField @Json(name = "summary") val summary: String? = null,
    @JvmField @Json(name = "image") val imageUrl: String? = null,
    @JvmField @Json(name = "icon") val iconUrl: String? = null,
    @JvmField @Json(name = "notif_icon") val smallIcon: String? = null,
    @JvmField @Json(name = "notif_icon_url") val smallIconUrl: String? = null,
    @JvmField @Json(name = "big_icon") val bigIconUrl: String? = null,
    @JvmField @Json(name = "buttons") val buttons: List<NotificationButton> = emptyList(),
    @JvmField @Json(name = "action") val action: ActionExecutor = defaultAction(),
    @JvmField @Json(name = "priority") val priority: Int = 1,
    @JvmField @Json(name = "use_metrix_mini_icon") val useMetrixNotificationIcon: Boolean = true,
    @JvmField @Json(name = "led_color") val ledColor: String? = null,
    @JvmField @Json(name = "led_on") val ledOnTime: Int = 500,
    @JvmField @Json(name = "led_off") val ledOffTime: Int = 1000,
    @JvmField @Json(name = "wake_screen") val wakeScreen: Boolean = false,
    @JvmField @Json(name = "ticker") val ticker: String? = null,
    @JvmField @Json(name = "sound_url") val soundUrl: String? = null,
    @JvmField @Json(name = "show_app") val showNotification: Boolean = true,
    @JvmField @Json(name = "bg_url") val backgroundUrl: String? = null,
    @JvmField @Json(name = "permanent") val permanentPush: Boolean = false,
    @JvmField @Json(name = "forcePublish") val forcePublish: Boolean = false,
    @JvmField @Json(name = "notif_channel_id") val notifChannelId: String? = null,
    @JvmField @Json(name = "cancel_update") val cancelUpdate: String? = null,
    @JvmField @Json(name = "delay_until") val delayUntil: String? = null,
    @JvmField @Json(name = "delay") @Millis val delay: Time? = null,
    @JvmField @Json(name = "otk") val oneTimeKey: String? = null,
    @JvmField @Json(name = "tag") val tag: String? = null,
    @JvmField @Json(name = "scheduled_time") val scheduledTime: Date? = null,
    @JvmField @Json(name = "av_code") val updateToAppVersion: Long? = null,
    @JvmField @Json(name = "badge_count") val badgeState: Int? = null,
    @JvmField @Json(name = "custom_content") val customContent: Map<String, Any?>? = null,
    @JvmField @Json(name = "allow_multi_publish") val allowDuplicates: Boolean = false,
) {
    // The default parameter is evaluated on each construction, so every message without an action
    // gets its own AppAction.
    companion object {
        /** The action of a message or button that names none: open the app. */
        @JvmStatic
        fun defaultAction(): ActionExecutor = AppAction()
    }

    /** Type 1: show a notification. */
    class ShowParser : MessageParser<NotificationMessage>(1, { NotificationMessageJsonAdapter(it) })

    /** Type 2: replace a shown notification with the same id. */
    class UpdateParser : MessageParser<NotificationMessage>(2, { NotificationMessageJsonAdapter(it) })
}
