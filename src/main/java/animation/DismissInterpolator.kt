/*
 * Squares elapsed time, so at half the duration the card has covered a quarter of its path (0.5 →
 * 0.25).
 */
package animation

import android.view.animation.Interpolator

/**
 * The exit curve of the reaction dialog's card: slow at first, then speeding away (a quadratic
 * ease-in).
 */
class DismissInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float = input * input
}
