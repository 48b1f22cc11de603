/*
 * Starts an activity from a notification's intent description. execute defaults the action to
 * ACTION_VIEW. executeIntent adds the uri and categories, then picks a target package. The first
 * resolver the package manager knows is preferred, then marketPackageName. If the chosen package
 * has no matching activity, the intent is sent again without a package so the system picks one.
 */
package ir.dorravo.notification.actions

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.actionsetup.ActionContext
import ir.dorravo.notification.actionsetup.ActionExecutor

/**
 * Starts an activity from an intent made of [data] (a uri), [action] and [categories]. When
 * [resolvers] are given, the first installed one of those packages handles the intent; otherwise
 * [marketPackageName], if given, is used.
 */
@JsonClass(generateAdapter = true)
open class IntentAction(
    @Json(name = "uri") val data: String? = null,
    @Json(name = "action") val action: String? = null,
    @Json(name = "category") val categories: List<String>? = null,
    @Json(name = "market_package_name") val marketPackageName: String? = null,
    @Json(name = "resolvers") val resolvers: List<String>? = null
) : ActionExecutor {

    override fun execute(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing Intent Action")
        // A null action means ACTION_VIEW.
        executeIntent(actionContext, data, action ?: Intent.ACTION_VIEW)
    }

    fun executeIntent(actionContext: ActionContext, uri: String?, action: String) {
        val context = actionContext.context
        val intent = Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        uri?.let { intent.data = Uri.parse(it) }
        categories?.forEach { intent.addCategory(it) }
        // A package counts as installed when getPackageInfo does not throw; none installed, or no
        // resolvers, falls back to marketPackageName.
        val installed = resolvers?.firstOrNull { pkg ->
            runCatching { context.packageManager.getPackageInfo(pkg, 0) }.isSuccess
        }
        (installed ?: marketPackageName)?.let { intent.setPackage(it) }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Only a package-less intent is reported as an ActionException. The retry below is not
            // caught, so its failure reaches the caller as thrown.
            if (intent.`package` == null) throw ActionException("No activity handles the intent", e)
            // The chosen package can't handle it: let the system choose.
            context.startActivity(intent.setPackage(null))
        }
    }
}
