/*
 * Cubes the time left and subtracts it from 1, so at half the duration a row has covered 0.875 of
 * its path.
 */
package animation

import android.view.animation.Interpolator

/**
 * The entry curve of the reaction list's rows: fast at first, easing into place (a cubic
 * ease-out).
 */
class EnterInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        val t = 1f - input
        return 1f - t * t * t
    }
}
