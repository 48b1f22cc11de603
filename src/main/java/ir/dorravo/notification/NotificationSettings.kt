/*
 * Reads the manifest meta-data bundle once, on first use. A missing package or a missing bundle
 * both make every getString call return null and every getBoolean call return its default.
 */
package ir.dorravo.notification

import android.content.Context
import android.content.pm.PackageManager

/** The notification settings the host app declares as `<meta-data>` in its manifest. */
class NotificationSettings(private val context: Context) {
    private val metaData by lazy {
        try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    fun getString(key: String): String? = metaData?.get(key)?.toString()
    /**
     * Bundle.getBoolean returns the default when the key is absent or holds a non-boolean value.
     */
    fun getBoolean(key: String, default: Boolean): Boolean = metaData?.getBoolean(key, default) ?: default
}
