/*
 * Limits vertical scrolling. While stepsRemaining is positive, each scroll call moves at most
 * maxDyPerStepPx in either direction and uses up one step. After that, scrolls pass through
 * unchanged.
 */
package ir.velvania.mresalat.ui.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class ClampedLinearLayoutManager protected constructor() : LinearLayoutManager(null) {

    var maxDyPerStepPx: Int = 0
    var stepsRemaining: Int = 0

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        val effDy = when {
            // With a max of 40 and dy of -100, effDy is -40; smaller moves pass unchanged but
            // still use up a step.
            stepsRemaining > 0 && abs(dy) > maxDyPerStepPx ->
                if (dy > 0) maxDyPerStepPx else -maxDyPerStepPx
            else -> dy
        }.also { if (stepsRemaining > 0) stepsRemaining-- }
        return super.scrollVerticallyBy(effDy, recycler, state)
    }
}
