/*
 * Reads one package's version and install times from the PackageManager; the package defaults to
 * the app's own.
 */
package ir.dorravo.utils.common

import android.content.Context
import android.content.pm.PackageManager

/** Install facts of one installed package. */
data class ApplicationDetail(
    val packageName: String,
    val versionName: String?,
    val versionCode: Long,
    val installTime: Long,
    val lastUpdateTime: Long
)

class ApplicationInfoHelper(private val context: Context) {
    /** The installed package's details, or null when it isn't installed. */
    fun getApplicationDetails(packageName: String = context.packageName): ApplicationDetail? = try {
        val info = context.packageManager.getPackageInfo(packageName, 0)
        // The int versionCode is widened to Long; on newer API levels it holds only the low 32
        // bits of the long version code.
        @Suppress("DEPRECATION")
        ApplicationDetail(packageName, info.versionName, info.versionCode.toLong(), info.firstInstallTime, info.lastUpdateTime)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
