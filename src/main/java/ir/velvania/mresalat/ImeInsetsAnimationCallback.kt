/*
 * Follows window inset animations in DISPATCH_MODE_STOP, so the animation is not passed on to
 * child views. On each progress step it reads the keyboard and system bar bottom insets and
 * returns the insets unchanged.
 */
package ir.velvania.mresalat

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsAnimationCompat.Callback
import androidx.core.view.WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP
import androidx.core.view.WindowInsetsCompat

class ImeInsetsAnimationCallback() : Callback(
  DISPATCH_MODE_STOP
) {
  
  override fun onProgress(
    insets: WindowInsetsCompat,
    runningAnimations: MutableList<WindowInsetsAnimationCompat?>,
  ): WindowInsetsCompat {
    // Get the inset values from the progress values
    val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
    val systemBarsBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
    
    
    return insets
  }

}
