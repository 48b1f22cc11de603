/*
 * Receives keyboard inset animation frames for a view, reads the keyboard and system bar bottom
 * insets on each frame, and passes the insets on unaltered.
 */
package ir.velvania.mresalat

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

/**
 * DISPATCH_MODE_STOP keeps this animation from being dispatched on to the view's children.
 */
class InsetsListener : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
    override fun onProgress(

        insets: WindowInsetsCompat,

        runningAnimations: List<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {

        val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
        // bottom inset of the keyboard
        val imeHeight = ime.bottom
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val iDisplayCutout = systemBars.bottom
        return insets

    }

}
