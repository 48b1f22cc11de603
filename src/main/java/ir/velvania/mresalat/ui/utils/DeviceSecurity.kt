/*
 * Both checks are plain lookups with no state: isRooted looks at the build tags and a fixed list
 * of file paths, and isTampered looks at the debugger flag, class presence and the process's
 * mapped files. Each returns at the first hit.
 */
package ir.velvania.mresalat.ui.utils

import android.os.Build
import android.os.Debug
import java.io.File

/**
 * Device checks run by the splash screen before anything else: a rooted device gets a blocking
 * sheet, a tampered process (hooking framework loaded, debugger attached) is ended at once.
 */
object DeviceSecurity {

    /**
     * Locations where a su binary or a root manager's files or directories are found; the presence
     * of any one counts.
     */
    private val suPaths = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/su",
        "/system/bin/failsafe/su", "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su",
        "/data/local/xbin/su", "/system/app/Superuser.apk", "/system/app/SuperSU.apk",
        "/sbin/.magisk", "/data/adb/magisk"
    )

    private val hookClasses = listOf(
        "de.robv.android.xposed.XposedBridge",
        "de.robv.android.xposed.XposedHelpers",
        "com.saurik.substrate.MS"
    )

    /**
     * Lowercase fragments matched against each line of the process's memory map.
     */
    private val hookLibraries = listOf("frida", "xposed", "substrate", "lsposed", "riru")

    /** A build signed with test keys, or a su binary or root manager on the usual paths. */
    @JvmStatic
    fun isRooted(): Boolean {
        val tags = Build.TAGS
        // Build.TAGS can be null on some builds, hence the check.
        if (tags != null && tags.contains("test-keys")) return true
        return suPaths.any { File(it).exists() }
    }

    /** A hooking framework in the process, or a debugger attached to it. */
    @JvmStatic
    fun isTampered(): Boolean {
        if (Debug.isDebuggerConnected()) return true
        if (hookClasses.any { isLoadable(it) }) return true
        // /proc/self/maps lists every file mapped into this process, so a loaded native library
        // whose path holds one of the fragments shows up there.
        val maps = File("/proc/self/maps")
        return try {
            maps.canRead() && maps.useLines { lines ->
                lines.any { line -> hookLibraries.any { line.lowercase().contains(it) } }
            }
        } catch (e: Exception) {
            // An unreadable map is treated as untampered rather than failing the check.
            false
        }
    }

    private fun isLoadable(name: String): Boolean = try {
        // Passing false for initialize only tests whether the class can be found, without running
        // its static initializers.
        Class.forName(name, false, DeviceSecurity::class.java.classLoader)
        true
    } catch (e: Throwable) {
        false
    }
}
