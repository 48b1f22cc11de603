/*
 * Starts the store app's edit intent for this package's details page, pinned to that store's
 * package. If it cannot start, the error becomes an ActionException.
 */
package ir.dorravo.notification.actions

import android.content.Intent
import android.net.Uri
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.actionsetup.ActionContext
import ir.dorravo.notification.actionsetup.ActionExecutor

/** Opens the app's rating page in the Cafe Bazaar store app. */
@JsonClass(generateAdapter = true)
class CafeBazaarRateAction : ActionExecutor {
    override fun execute(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing CafeBazaar Rate Action")
        val context = actionContext.context
        val intent = Intent(Intent.ACTION_EDIT)
            .setData(Uri.parse("bazaar://details?id=" + context.packageName))
            .setPackage("com.farsitel.bazaar")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Because the intent is bound to one package, a device without that app fails here; no
        // other store is tried.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            throw ActionException("Cafe Bazaar is not installed", e)
        }
    }
}
