/*
 * A LinearLayoutCompat that consumes every touch event reaching it instead of running the base
 * touch handling, while performClick still runs the base click behavior and always reports the
 * click as handled.
 */
package ir.velvania.mresalat.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.LinearLayoutCompat

class AccessibleLinearLayoutCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Returning true without calling super marks each gesture as consumed here, but touch alone
     * never triggers performClick.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = true

    override fun performClick(): Boolean {
        // Call the super method to handle any default click behavior
        super.performClick()
        return true
    }
}
