package ir.dorravo.notification.actions

import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.actionsetup.ActionContext

/**
 * ```kotlin
 * class UrlAction : IntentAction
 * ```
 *
 * It is object of intent action type
 *
 */
@JsonClass(generateAdapter = true)
class UrlAction(@Json(name = "url") val url: String?) : IntentAction() {

    /**
     * executes the url action. It is responsible for opening url in a new web page using VIEW action.
     */
    override
    /**
     * Falls back to VIEW when no action was given, and prefers data over url as the target.
     */
    fun execute(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing Url Action")

        val actionName = action ?: Intent.ACTION_VIEW
        executeIntent(actionContext,
            this.data ?: this.url,
            actionName)
    }
}
