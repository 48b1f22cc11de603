/*
 * Notification action that opens PopupDialogActivity, passing itself and any triggering
 * notification as JSON intent extras. Title and content may be null. Icon defaults to null, and
 * buttons and inputs default to empty lists when they are absent from the JSON.
 */
package ir.dorravo.notification.actions

import android.content.Intent

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.actionsetup.ActionContext
import ir.dorravo.notification.actionsetup.ActionExecutor
import ir.dorravo.notification.messages.downstream.NotificationButton
import ir.dorravo.notification.messages.downstream.NotificationMessageJsonAdapter
import ir.dorravo.notification.ui.PopupDialogActivity

@JsonClass(generateAdapter = true)
internal class DialogAction(
        @Json(name = "title")
        val title: String?,
        @Json(name = "content")
        val content: String?,
        @Json(name = "icon")
        val iconUrl: String? = null,
        @Json(name = "buttons")
        val buttons: List<NotificationButton> = emptyList(),
        @Json(name = "inputs")
        val inputs: List<String> = emptyList()
) : ActionExecutor {
    override fun execute(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing Dialog Action")
        // NEW_TASK lets startActivity work from a non-Activity context. NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep the popup out of the back stack and the recents list.
        val dialogIntent = Intent(actionContext.context, PopupDialogActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            action = "ir.dorravo.OPEN_DIALOG"
        }
        // The dialog adapter comes through the Moshi wrapper, while the notification adapter is
        // built directly over the wrapped Moshi instance.
        val dialogAdapter = actionContext.moshi.adapter(DialogAction::class.java)
        val notificationAdapter = NotificationMessageJsonAdapter(actionContext.moshi.moshi)
        dialogIntent.putExtra("data_action", dialogAdapter.toJson(this))
        // The data_notification extra is added only when the context carries a notification
        // message; otherwise the intent holds just data_action.
        actionContext.notificationMessage?.let {
            dialogIntent.putExtra("data_notification", notificationAdapter.toJson(it))
        }
        actionContext.context.startActivity(dialogIntent)
    }
}
