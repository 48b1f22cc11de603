/*
 * An image view that sizes itself from the image's dimensions. It uses the explicit
 * actualImageWidth and actualImageHeight when they are positive and the drawable's intrinsic size
 * otherwise. The width gets a floor of 200dp, or 300dp when text sits below, and the height
 * follows the image's aspect ratio. When the size is unknown, the view becomes a 200dp square.
 */
package ir.velvania.mresalat.ui.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.imageview.ShapeableImageView

class MyShapeableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShapeableImageView(context, attrs, defStyleAttr) {
    /**
     * Layout is requested only on a real change, because this flag picks the width floor used in
     * onMeasure.
     */
    var hasTextBelow: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    /**
     * 0 means unknown, and onMeasure then falls back to the drawable; resetting to 0 requests no
     * layout.
     */
    var actualImageWidth: Int = 0
        set(value) {
            if (field != value) {
                field = value
                if (value > 0) requestLayout()
            }
        }

    var actualImageHeight: Int = 0
        set(value) {
            if (field != value) {
                field = value
                if (value > 0) requestLayout()
            }
        }

    /**
     * Converts dp to px with truncation, e.g. density 2 gives 400 and 600.
     */
    private val narrowSizePx = (200 * resources.displayMetrics.density).toInt()
    private val wideSizePx = (300 * resources.displayMetrics.density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val intrinsicWidth = if (actualImageWidth > 0) actualImageWidth else drawable?.intrinsicWidth ?: 0
        val intrinsicHeight = if (actualImageHeight > 0) actualImageHeight else drawable?.intrinsicHeight ?: 0

        // Unknown image size falls back to a square of the narrow size; otherwise the
        // width is at least the base width and the height keeps the image's aspect ratio
        val calculatedWidth = if (intrinsicWidth == 0 || intrinsicHeight == 0) {
            narrowSizePx
        } else {
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            val baseWidth = if (hasTextBelow) wideSizePx else narrowSizePx
            // At density 2 with widthSize 1080 and no text below: a 300x600 portrait image gives
            // max(min(300,1080),400)=400, while an 800x400 image gives max(1080,400)=1080.
            val width = if (intrinsicHeight > intrinsicWidth) Math.max(Math.min(intrinsicWidth, widthSize), baseWidth) else Math.max(widthSize, baseWidth)
            // Keeps the image's ratio: the 300x600 case gives 600/300*400=800, and the 800x400
            // case gives 0.5*1080=540.
            val height = if (intrinsicWidth > 0) ((intrinsicHeight.toFloat() / intrinsicWidth.toFloat()) * width).toInt() else width
            setMeasuredDimension(width, height)
            return
        }
        setMeasuredDimension(calculatedWidth, calculatedWidth)
    }

}
