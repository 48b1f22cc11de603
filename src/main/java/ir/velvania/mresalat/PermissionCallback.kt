/*
 * When the result is false, it shows a SimpleDialog on the activity with the notification
 * permission icon. That dialog's callback asks again for POST_NOTIFICATIONS through
 * NotificationPermissionCallback. A true result does nothing.
 */
package ir.velvania.mresalat

import app.dialogs.SimpleDialog
import permission.PermissionManager

class PermissionCallback(
    private val dialog: SimpleDialog,
    private val activity: MainActivity,
    private val permissionManager: PermissionManager
) : Function1<Boolean, Unit> {
    override fun invoke(granted: Boolean) {
        if (!granted){
            // The final argument requests the permission whatever Boolean the dialog later passes
            // to it.
            dialog.show(
                activity
                , (true)
                , (false)
                , ("\u0627\u0639\u0637\u0627\u06cc \u0645\u062c\u0648\u0632 \u062f\u0633\u062a\u0631\u0633\u06cc")
                ,("\u0644\u0637\u0641\u0627 \u0645\u062c\u0648\u0632 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0639\u0644\u0627\u0646 \u0631\u0627 \u0641\u0639\u0627\u0644 \u06a9\u0646\u06cc\u062f")
                , R.drawable.ic_notification_permission
                , NotificationPermissionCallback(
                    permissionManager
                )
            )
        }

    }
}
