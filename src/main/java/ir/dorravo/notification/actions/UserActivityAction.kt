/*
 * Starts an activity of the host app by its class name in a new task. The optional extra is
 * attached as a string, and any start failure, such as an unknown or unexported class, is rethrown
 * as ActionException.
 */
package ir.dorravo.notification.actions

import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.actionsetup.ActionContext
import ir.dorravo.notification.actionsetup.ActionExecutor

/** Opens one of the host app's own activities, by class name, with [activityExtra] as its data. */
@JsonClass(generateAdapter = true)
class UserActivityAction(
    @Json(name = "activity_extra") val activityExtra: String?,
    @Json(name = "action_data") val activityClassName: String
) : ActionExecutor {
    override fun execute(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing User Activity Action")
        val context = actionContext.context
        // setClassName with the context resolves the class within this app's own package.
        val intent = Intent().setClassName(context, activityClassName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The extra is only added when present, so the activity must handle its absence.
        activityExtra?.let { intent.putExtra("metrix_activity_extra", it) }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            throw ActionException("Activity $activityClassName could not be started", e)
        }
    }
}
