package ir.dorravo.notification.inapp

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.notification.actionsetup.ActionExecutor

/**
 * Action of an in-app message.
 *
 * @property id                 Action id
 * @property closing            Whether to close on this action or not [Defaults to `false`]
 * @property action             Action to perform
 */
@JsonClass(generateAdapter = true)
data class InAppMessageAction(
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "close")
    val closing: Boolean = false,
    @Json(name = "action")
    val action: ActionExecutor? = null,
)
