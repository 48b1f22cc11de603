/*
 * Notification action that brings up the host app. It asks the package manager for the launch
 * intent of the app's own package and starts that intent.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonClass

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.actionsetup.ActionContext
import ir.dorravo.notification.actionsetup.ActionExecutor

@JsonClass(generateAdapter = true)
internal class AppAction : ActionExecutor {
    override fun execute(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing App Action")
        with(actionContext.context) {
            startActivity(packageManager.getLaunchIntentForPackage(packageName))
        }
    }
}
