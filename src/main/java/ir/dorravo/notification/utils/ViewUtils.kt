/*
 * Converts dp to pixels, and measures how far the status bar and display cutout reach into an
 * activity's window, using the system display density.
 */
@file:JvmName("ViewUtilsKt")

package ir.dorravo.notification.utils

import android.app.Activity
import android.content.res.Resources
import android.os.Build

fun dpToPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

/** The top, bottom, right and left insets (px) of the status bar and display cutout of [activity]. */
fun getCutoutAndStatusBarInsets(activity: Activity?): IntArray {
    // With no activity, window or attached root view, every inset is zero.
    val insets = activity?.window?.decorView?.rootWindowInsets ?: return intArrayOf(0, 0, 0, 0)
    var top = insets.stableInsetTop
    var bottom = insets.stableInsetBottom
    var right = insets.stableInsetRight
    var left = insets.stableInsetLeft
    // Cutout data exists only from API 28; each side keeps the larger of the stable inset and the
    // cutout's safe inset.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        insets.displayCutout?.let {
            top = maxOf(top, it.safeInsetTop); bottom = maxOf(bottom, it.safeInsetBottom)
            right = maxOf(right, it.safeInsetRight); left = maxOf(left, it.safeInsetLeft)
        }
    }
    val density = Resources.getSystem().displayMetrics.density
    // Dividing by density turns pixels into dp and truncates, e.g. 63 px at density 2.625 gives
    // 24.
    return intArrayOf((top / density).toInt(), (bottom / density).toInt(), (right / density).toInt(), (left / density).toInt())
}
