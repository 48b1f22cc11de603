/*
 * Runs a runtime request for one Android permission named in the launching intent, and reports the
 * outcome to a ResultCallback stored in the shared handlers map under the intent's permission
 * type. onCreate and onNewIntent both pass their extras to handleExtras, and the static
 * isRequestPending flag lets only one request run at a time. onRequestPermissionsResult clears
 * that flag, schedules the callback half a second later, tells the in-app message lifecycle the
 * activity is done, then finishes.
 */
package ir.dorravo.notification.inapp.prompt

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.notification.R
import ir.dorravo.notification.component.NotificationComponent
import ir.dorravo.notification.internal.NotificationException

internal class MetrixPermissionsActivity : AppCompatActivity() {
    companion object {
        /**
         * Static, so it spans activity instances; an intent arriving while a request is
         * outstanding updates the fields but starts no second request.
         */
        var isRequestPending = false
        var showRationale = false
        val className = MetrixPermissionsActivity::class.java.canonicalName
        val handlers = HashMap<String, ResultCallback>()

        private fun handlePermissionResult(
            grantResults: IntArray,
            it: MetrixPermissionsActivity
        ) {
            // Only the first result counts, since one permission is requested; 0 is
            // PackageManager.PERMISSION_GRANTED, and an empty array (a cancelled request) counts
            // as denied.
            val permissionGranted = grantResults.isNotEmpty() && grantResults[0] == 0
            val handler = handlers[it.permissionType]
                ?: throw RuntimeException("Missing handler for permissionRequestType: ${it.permissionType}")
            // A grant calls only onGranted, so onResult is only ever called with false.
            if (permissionGranted)
                handler.onGranted()
            else
                handler.onResult(permissionGranted)
        }
    }

    interface ResultCallback {
        fun onResult(granted: Boolean)
        fun onGranted()

    }

    private var permissionType: String? = null
    private var androidPermission: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleExtras(intent.extras)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleExtras(intent.extras)
    }

    private fun handleExtras(extras: Bundle?) {
        // Missing extras throw NullPointerException; the callback class is only checked for
        // existence, and the callback itself is taken from handlers.
        val callbackClassName = extras!!.getString("INTENT_EXTRA_CALLBACK_CLASS")
        // Don't let permission request happen if callback class is missing
        try {
            Class.forName(callbackClassName)
        } catch (e: ClassNotFoundException) {
            throw RuntimeException("Could not find callback class for PermissionActivity: $callbackClassName")
        }
        permissionType = extras.getString("INTENT_EXTRA_PERMISSION_TYPE")
        androidPermission = extras.getString("INTENT_EXTRA_ANDROID_PERMISSION_STRING")
        val permission = androidPermission!!

        if (!isRequestPending) {
            isRequestPending = true
            // Stores the negation of the platform's answer, read before the dialog is shown.
            showRationale =
                !ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permission
                )
            ActivityCompat.requestPermissions(
                this,
                arrayOf(permission),
                2
            )
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        isRequestPending = false
        // Requests from this activity always use code 2; any other code skips the callback but
        // still finishes below.
        if (requestCode == 2) {
            // Delay callback
            Handler().postDelayed({
                // Runs after finish(); the captured activity still holds the permissionType from
                // the last intent it handled.
                handlePermissionResult(
                    grantResults,
                    this
                )
            }, 500)
        }

        val notificationComponent =
            MetrixInternals.getComponent(NotificationComponent::class.java)
                ?: throw NotificationException("Component not found")
        notificationComponent.inAppMessageLifecycle.onActivityFinished(MetrixPermissionsActivity.className)
        finish()
        overridePendingTransition(R.anim.metrix_fade_in, R.anim.metrix_fade_out)
    }
}
