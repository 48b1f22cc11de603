/*
 * Notification action whose execute only writes an info log entry and takes no other step.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonClass

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.actionsetup.ActionContext
import ir.dorravo.notification.actionsetup.ActionExecutor

@JsonClass(generateAdapter = true)
internal class DismissAction : ActionExecutor {
    override fun execute(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing Dismiss Action")
    }
}
