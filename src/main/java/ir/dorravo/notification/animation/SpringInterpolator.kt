/*
 * At input 0 the value is 1 - 1 * cos 0 = 0; with amplitude 1 and frequency 0 it reaches only 1 -
 * e^-1 ≈ 0.63 at input 1.
 */
package ir.dorravo.notification.animation

import android.view.animation.Interpolator
import kotlin.math.cos
import kotlin.math.exp

/**
 * A spring that overshoots its end and settles on it: the value is 1 - e^(-t / amplitude) * cos(frequency * t),
 * so a small [amplitude] damps fast and a high [frequency] swings more often before resting at 1.
 */
class SpringInterpolator(private val amplitude: Double, private val frequency: Double) : Interpolator {
    override fun getInterpolation(input: Float): Float =
        (1.0 - exp(-input / amplitude) * cos(frequency * input)).toFloat()
}
