/*
 * No-op notification action that only writes an info log when executed and has no JSON properties.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonClass
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.actionsetup.ActionContext
import ir.dorravo.notification.actionsetup.ActionExecutor

/**
 * Action that only logs its execution.
 */
@JsonClass(generateAdapter = true)
internal class FallbackAction : ActionExecutor {

  override fun execute(actionContext: ActionContext) {
    Mlog.info("Notification", "Notification Action", "Executing Fallback Action")
  }
}
