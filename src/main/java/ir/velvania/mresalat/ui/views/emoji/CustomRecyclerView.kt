/*
 * A RecyclerView that scales both fling velocities to 70% before the normal fling handling, so
 * flings travel shorter and slower.
 */
package ir.velvania.mresalat.ui.views.emoji

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val FLING_VELOCITY_FACTOR = 0.7f

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // تقليل السرعة قبل تمريرها إلى الكلاس الأب
        val reducedVelocityX = (velocityX * FLING_VELOCITY_FACTOR).toInt()
        val reducedVelocityY = (velocityY * FLING_VELOCITY_FACTOR).toInt()
        return super.fling(reducedVelocityX, reducedVelocityY)
    }
}
