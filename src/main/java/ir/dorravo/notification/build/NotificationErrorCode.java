/*
 * Error kinds counted per message by NotificationErrorTracker.recordErrorCode, each serialized by
 * Moshi under a short JSON name.
 */
package ir.dorravo.notification.build;

import com.squareup.moshi.Json;

public enum NotificationErrorCode {
    @Json(name = "ic_not_exist") ICON_NOT_EXIST,
    @Json(name = "btn_ic_not_exist") BUTTON_ICON_NOT_EXIST,
    @Json(name = "led_format") LED_WRONG_FORMAT,
    @Json(name = "bad_action") BAD_ACTION,
    @Json(name = "bad_btn_action") BAD_BUTTON_ACTION
}
