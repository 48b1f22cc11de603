/*
 * Runs a notification action with two independent steps: starting an app download and opening a
 * web page in WebViewActivity. Moshi fills the fields from the keys in the @Json annotations.
 * execute passes the download fields and the message id to the notification component's installer,
 * and puts the web URL and message id into the activity's Intent.
 */
package ir.dorravo.notification.actions

import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.actionsetup.ActionContext
import ir.dorravo.notification.actionsetup.ActionExecutor
import ir.dorravo.notification.ui.WebViewActivity
import ir.dorravo.notification.utils.isValidWebUrl
import ir.dorravo.utils.common.Time

/**
 * Downloads the app from [downloadUrl] and opens [webUrl] in a WebView.
 */
@JsonClass(generateAdapter = true)
internal class DownloadAndWebViewAction(
    @Json(name = "url")
    val webUrl: String? = null,
    @Json(name = "dl_url")
    val downloadUrl: String,
    @Json(name = "package_name")
    val packageName: String,
    @Json(name = "open_immediate")
    val openImmediate: Boolean = false,
    @Json(name = "notif_title")
    val fileTitle: String? = null,
    @Json(name = "time_to_install")
    val timeToInstall: Time? = null
) : ActionExecutor {

  /**
   * Each step depends only on its own URL passing isValidWebUrl, so either, both or neither may
   * run; an invalid dl_url still lets a valid url open.
   */
  override fun execute(actionContext: ActionContext) {
    Mlog.info("Notification", "Notification Action", "Executing Download And WebView Action")
    if (downloadUrl.isValidWebUrl()) {
      val component = actionContext.notificationComponent.value
      component.notificationAppInstaller.download(actionContext.messageId, packageName, downloadUrl, openImmediate, fileTitle, timeToInstall)
    }
    if (webUrl.isValidWebUrl()) {
      val webViewIntent = Intent(actionContext.context, WebViewActivity::class.java)
      // Starting an activity from a non-Activity Context requires NEW_TASK, and NO_HISTORY drops
      // the activity from the history stack once the user leaves it.
      webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
      webViewIntent.putExtra("webview_url", webUrl)
      webViewIntent.putExtra("original_msg_id", actionContext.messageId)
      webViewIntent.action = "ir.dorravo.SHOW_WEBVIEW"
      actionContext.context.startActivity(webViewIntent)
    }
  }
}
