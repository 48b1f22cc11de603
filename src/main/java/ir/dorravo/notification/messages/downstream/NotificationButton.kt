/*
 * Describes one notification button read from JSON keys prefixed btn_; a missing btn_action or
 * btn_order falls back to the declared defaults during parsing.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.notification.actionsetup.ActionExecutor

@JsonClass(generateAdapter = true)
class NotificationButton(
        @Json(name = "btn_id") val id: String?,
        @Json(name = "btn_action") val action: ActionExecutor = NotificationMessage.defaultAction(),
        @Json(name = "btn_content") val text: String?,
        @Json(name = "btn_icon") val icon: String?,
        @Json(name = "btn_order") val order: Int = 0)
