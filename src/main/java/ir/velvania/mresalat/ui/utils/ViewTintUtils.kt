/*
 * Sets a background tint list built from one parsed colour, leaving the drawable itself unchanged.
 */
package ir.velvania.mresalat.ui.utils

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.core.view.ViewCompat

/**
 * Tints a view's background with a colour given as "#rrggbb".
 */
object ViewTintUtils {

    @JvmStatic
    fun applyBackgroundColor(view: View, color: String) {
        // Color.parseColor also accepts #aarrggbb and some colour names, and it throws
        // IllegalArgumentException for any other text.
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(Color.parseColor(color)))
    }

    /**
     * Same as applyBackgroundColor.
     */
    @JvmStatic
    fun applyTint(view: View, color: String) = applyBackgroundColor(view, color)
}

/** The same background tint, called on the view. */
fun View.setTint(color: String) = ViewTintUtils.applyBackgroundColor(this, color)
