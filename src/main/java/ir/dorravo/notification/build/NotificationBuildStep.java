/*
 * Names the stages of building a notification, each mapped by Moshi to a short JSON name.
 * NotificationErrorTracker uses these values as keys for per-step failure counts and for the
 * default number of attempts each step gets.
 */
package ir.dorravo.notification.build;

import com.squareup.moshi.Json;

public enum NotificationBuildStep {
    @Json(name = "create_builder") CREATE_BUILDER,
    @Json(name = "dl_sound") SOUND_DOWNLOAD,
    @Json(name = "action_intent") ACTION_INTENT,
    @Json(name = "dismiss_intent") DISMISS_INTENT,
    @Json(name = "sm_icon") SMALL_ICON,
    @Json(name = "icon") ICON,
    @Json(name = "image") IMAGE,
    @Json(name = "channel_id") CHANNEL_ID,
    @Json(name = "led") LED,
    @Json(name = "sound") SOUND,
    @Json(name = "bg_img") BACKGROUND_IMAGE,
    @Json(name = "ticker") TICKER,
    @Json(name = "auto_cancel") AUTO_CANCEL,
    @Json(name = "ongoing") ON_GOING,
    @Json(name = "dg_icon") DIALOG_ICON,
    @Json(name = "buttons") BUTTONS,
    @Json(name = "style") STYLE,
    @Json(name = "priority") PRIORITY,
    @Json(name = "content") CONTENT,
    @Json(name = "big_content") BIG_CONTENT,
    @Json(name = "badge") BADGE,
    @Json(name = "finalize") FINALIZE,
    /**
     * UNKNOWN, like SOUND_DOWNLOAD, gets a default of three attempts in NotificationErrorTracker,
     * while steps without their own case there default to two.
     */
    @Json(name = "unknown") UNKNOWN
}
