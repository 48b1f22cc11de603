/*
 * Shows a dialog before a runtime permission is requested. The dialog's confirm action either
 * requests the permission through PermissionManager or opens the app's system settings page. A
 * boolean preference keyed by the permission name records that a request was made. Together with
 * the system rationale flag, that preference decides which path is offered.
 */
package ir.velvania.mresalat.ui.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import app.dialogs.SimpleDialog
import ir.velvania.mresalat.DrawableIds
import permission.PermissionManager

class PermissionHelper {

    fun requestPermission(ManifestPermission: String, permissionTitle: String, context: Activity, permissionManager: PermissionManager) {
        // اگر مجوز قبلاً درخواست شده و دیگر توضیحی برای آن نمایش داده نمی‌شود، کاربر به تنظیمات برنامه هدایت می‌شود؛ در غیر این صورت مجوز درخواست می‌شود
        val isGranted = AppPreferences.getData(key = ManifestPermission, defaultValue = false)
        // Before the first request, the preference is false, so the request path is chosen. After
        // a request, a false rationale flag sends the user to settings instead.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(context, ManifestPermission) && isGranted) {
            SimpleDialog().show(
                context,
                true,
                false,
                "اعطای مجوز دسترسی",
                "جهت دسترسی به $permissionTitle تلفن همراه ابتدا باید مجوز را در بخش تنظیمات برنامه فعال نمایید.",
                DrawableIds.permissionIcon
            ) {
                openAppSettings(context)
            }
        } else {
                SimpleDialog().show(
                    context,
                    true,
                    false,
                    "اعطای مجوز دسترسی",
                    "جهت دسترسی به $permissionTitle تلفن همراه ابتدا باید مجوز را تایید نمایید.",
                    DrawableIds.permissionIcon
                ) {
                    // The flag is saved before the request. Later calls can then tell that a
                    // request was already made.
                    AppPreferences.set(ManifestPermission, true)
                    permissionManager.requestPermissions(listOf(ManifestPermission))
                }
        }
    }

    fun openAppSettings(context: Activity) {
        val packageName: String = context.packageName
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The URI has the form package:<name>. It tells the details screen which app to show.
        val uri: Uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }
}
