package ir.dorravo.notification.actions

import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.actionsetup.ActionContext
import ir.dorravo.notification.actionsetup.ActionExecutor
import ir.dorravo.notification.ui.WebViewActivity
import ir.dorravo.notification.utils.isValidWebUrl

/**
 * ```kotlin
 * class WebViewAction : ActionExecutor
 * ```
 *
 * It is object of executor which execute web view action type.
 * It indicate a url that will be open in a full screen website view
 *
 */
@JsonClass(generateAdapter = true)
class WebViewAction(
    @Json(name = "url")
    val webUrl: String? = null
) : ActionExecutor {
    
    /**
     * executes the webview action. In this case, it shows webview in a new activity.
     */
    override fun execute(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing WebView Action")

        // Invalid or null URLs are ignored silently and no activity is started.
        if (isValidWebUrl(webUrl)) {
            val notificationWebViewIntent = Intent(actionContext.context,
                WebViewActivity::class.java)
            // NEW_TASK is needed because this may start from a non-activity context.
            notificationWebViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // NO_HISTORY keeps the web view off the back stack once the user leaves it.
            notificationWebViewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            notificationWebViewIntent.putExtra(
                "webview_url", webUrl
            )
            // The message id goes along so the activity can link back to the notification.
            notificationWebViewIntent.putExtra(
                "original_msg_id", actionContext.messageId
            )
            notificationWebViewIntent.action = "ir.dorravo.SHOW_WEBVIEW"
            actionContext.context.startActivity(notificationWebViewIntent)
        }
    }
}
