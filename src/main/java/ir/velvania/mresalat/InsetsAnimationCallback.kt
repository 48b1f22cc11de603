/*
 * Receives window-insets animations but passes each progress frame on unchanged, without moving
 * any view.
 */
package ir.velvania.mresalat

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

/**
 * DISPATCH_MODE_STOP keeps the animation from being dispatched to this view's children.
 */
class InsetsAnimationCallback : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {
    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: List<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        return insets
    }
}
