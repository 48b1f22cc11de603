/*
 * Notification action that asks the notification component's installer to download an app, passing
 * the message id along with the fields Moshi reads from the @Json keys. Unlike
 * DownloadAndWebViewAction, openImmediate defaults to true.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.actionsetup.ActionContext
import ir.dorravo.notification.actionsetup.ActionExecutor
import ir.dorravo.notification.utils.isValidWebUrl
import ir.dorravo.utils.common.Time

@JsonClass(generateAdapter = true)
internal class DownloadAppAction(
    @Json(name = "dl_url") val downloadUrl: String,
    @Json(name = "package_name") val packageName: String,
    @Json(name = "open_immediate") val openImmediate: Boolean = true,
    @Json(name = "notif_title") val fileTitle: String? = null,
    @Json(name = "time_to_install") val timeToInstall: Time? = null
) : ActionExecutor {

  override fun execute(actionContext: ActionContext) {
    Mlog.info("Notification", "Notification Action", "Executing Download App Action")
    // If dl_url is not a valid web URL, execute only writes the log line and raises no error.
    if (downloadUrl.isValidWebUrl()) {
      val component = actionContext.notificationComponent.value
      component.notificationAppInstaller.download(actionContext.messageId, packageName, downloadUrl, openImmediate, fileTitle, timeToInstall)
    }
  }
}
