/*
 * Draws audio as a row of vertical round-capped bars centred on the view's middle line, colours
 * each bar as played or unplayed by a progress percentage, and lets the user drag across it to
 * seek. Samples pass through setAmplitudes, which scales them to 0..1 by the largest absolute
 * sample. layoutBars then stretches bar width and gap to the view width, keeping their styled
 * ratio, and onDraw turns each value into a height between minBarRatio and maxBarRatio of the view
 * height. Until setWaveformData supplies real samples, generated placeholder bars are shown.
 */
package ir.velvania.mresalat.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import ir.velvania.mresalat.StyleableIds
import kotlin.math.abs
import kotlin.math.sin
import kotlin.random.Random

class AudioWaveformView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Each drag step calls onSeek with the percentage it has already applied to the view.
     */
    interface OnSeekListener {
        /** progress in 0..100, fromUser=true if changed by drag */
        fun onSeek(progress: Float, fromUser: Boolean)
    }

    private val playedPaint = Paint().apply { isAntiAlias = true; strokeCap = Paint.Cap.ROUND }
    private val unplayedPaint = Paint().apply { isAntiAlias = true; strokeCap = Paint.Cap.ROUND }

    /**
     * Normalized values in 0..1, one per drawn bar; its size, not barCount, decides how many bars
     * onDraw draws and how progress maps to bars.
     */
    private var amplitudes: List<Float> = emptyList()

    /**
     * Styled sizes in pixels; layoutBars keeps only their ratio, and drawEmptyBars uses them as
     * they are.
     */
    private var barWidth: Float = 6f
    private var barGap: Float = 3f
    private var minBarRatio: Float = 0.2f
    private var maxBarRatio: Float = 1.0f

    private var barCount: Int = 100
    /**
     * Fitted sizes written by layoutBars and read by onDraw.
     */
    private var barWidthPx: Float = 6f
    private var barGapPx: Float = 3f

    /**
     * Bars before this index use playedPaint; it is recomputed only by setPlayedProgress, so
     * assigning currentProgressValue directly changes no colours.
     */
    private var playedBarCount: Int = 0
    var currentProgressValue: Float = 0f

    private var seekListener: OnSeekListener? = null
    private var seekEnabled: Boolean = true

    /** Minimum height in pixels of a bar (even fully silent). */
    private var minBarHeightDp: Float = 0f

    init {
        // One dip in pixels, the default minimum bar height when the attribute is absent.
        val _dip = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics
        )
        val a = context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.audioWaveformView, 0, 0)
        try {
            playedPaint.color    = a.getColor(StyleableIds.playedColor, Color.parseColor("#3f90e5"))
            unplayedPaint.color  = a.getColor(StyleableIds.unplayedColor, Color.parseColor("#a0a0a0"))
            barWidth             = a.getDimension(StyleableIds.barWidth, 6f)
            barGap               = a.getDimension(StyleableIds.barGap, 3f)
            minBarRatio          = a.getFloat(StyleableIds.minBarRatio, 0.2f)
            maxBarRatio          = a.getFloat(StyleableIds.maxBarRatio, 1f)
            barCount             = a.getInt(StyleableIds.barCount, 100)
            // A zero or negative count falls back to 100 so the generators below always produce
            // bars.
            if (barCount <= 0) {
                barCount = 100
            }
            seekEnabled          = a.getBoolean(StyleableIds.seekEnabled, true)
            minBarHeightDp       = a.getDimension(StyleableIds.minBarHeight, _dip)
        } finally {
            a.recycle()
        }
        // Stroke width is the bar thickness, since each bar is a single line; layoutBars later
        // replaces it with the fitted width.
        playedPaint.strokeWidth = barWidth
        unplayedPaint.strokeWidth = barWidth

        // The layout editor gets a steady sine pattern with a third of the bars played, for
        // example 33 of 100, so colours are previewable.
        if (isInEditMode) {
            generateSineBars(barCount)
            playedBarCount = barCount / 3
        } else {
            generateRandomBars(barCount)
        }

        // Touches reach handleSeekTouch both through this listener and through onTouchEvent.
        setOnTouchListener { _, event -> handleSeekTouch(event) }
    }

    /**
     * Bars and gaps are counted in units of one bar width, so the row fills availableWidth
     * exactly. With width 6 and gap 3 the ratio is 0.5; 100 bars give 100 + 99 × 0.5 = 149.5
     * units, so a 299 px view gets 2 px bars and 1 px gaps.
     */
    private fun layoutBars(availableWidth: Float) {
        if (availableWidth <= 0f || amplitudes.isEmpty()) {
            barWidthPx = barWidth; barGapPx = barGap; return
        }
        val gapRatio = barGap / barWidth
        val totalUnits = amplitudes.size + (amplitudes.size - 1) * gapRatio
        if (totalUnits <= 0f) {
            barWidthPx = barWidth; barGapPx = barGap; return
        }
        barWidthPx = availableWidth / totalUnits
        // Bars never go below one pixel, so on a very narrow view the row can be wider than the
        // view and spill past both edges.
        barWidthPx = barWidthPx.coerceAtLeast(1f)
        barGapPx = barWidthPx * gapRatio
        playedPaint.strokeWidth = barWidthPx
        unplayedPaint.strokeWidth = barWidthPx
    }

    private fun generateSineBars(numberOfBars: Int) {
        val sinewaveDataList = mutableListOf<Short>()
        for (value in 0..< numberOfBars) {
            // Samples peak at 25000 and dip to 5000, always positive and within Short range.
            val sineValue = sin(value * 0.5)

            val amplitude = 10000.0

            val offset = 15000.0

            val sineAmplitude = (amplitude * sineValue) + offset

            val sineSample = sineAmplitude.toInt().toShort()

            sinewaveDataList.add(sineSample)
        }

        setAmplitudes(sinewaveDataList)
    }

    private fun generateRandomBars(numberOfBars: Int) {
        val sinewaveDataList = mutableListOf<Short>()
        for (index in 0..< numberOfBars) {
            // The random scale is multiplied by a slow sine shifted into 0..1 with a little
            // jitter, so neighbouring bars vary smoothly; coerceIn keeps every sample at least 10.
            val sineAmplitude =
                Random.nextInt(10, 32767) * ((sin(index * 0.1 + Random.nextDouble(0.0, 0.5)) + 1) / 2)
            val sineSample = sineAmplitude.toInt().toShort()
                .coerceIn(10, Short.MAX_VALUE)
            sinewaveDataList.add(sineSample)
        }
        setAmplitudes(sinewaveDataList)
    }

    private fun handleSeekTouch(event: MotionEvent): Boolean {
        // When seeking is off, default View touch handling runs instead.
        if (!seekEnabled) {
            return super.onTouchEvent(event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // parent may intercept scroll; we handle directly
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // The touch x as a share of the width, clamped to the view, so x = 150 on a 300 px
                // view gives 50.
                val pct = (event.x / width).coerceIn(0f, 1f) * 100
                setPlayedProgress(pct)
                seekListener?.onSeek(pct, true)
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Gives interception back to the parent once the gesture ends.
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return false
    }

    private fun setAmplitudes(newAmplitudes: List<Short>){
        if (newAmplitudes.isEmpty()) {
            amplitudes = emptyList()
            return
        }
        var max = abs(newAmplitudes[0].toInt())
        for (i in 1 until newAmplitudes.size) {
            val v = abs(newAmplitudes[i].toInt())
            if (v > max) max = v
        }
        val safeMax = max.toFloat()
        // Each sample is divided by the largest magnitude, so the loudest bar becomes 1; for
        // example 500 and -1000 become 0.5 and 1.0.
        amplitudes = newAmplitudes.map { abs(it.toInt()) / safeMax }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Fit is redone every frame, so new amplitude counts are handled even when the size has
        // not changed.
        if (width > 0 && height > 0) layoutBars(width.toFloat())

        if (amplitudes.isEmpty()) {
            drawEmptyBars(canvas)
            return
        }

        // The fitted row is centred horizontally; startX is the stroke centre of each bar.
        val totalWidth = barWidthPx * amplitudes.size + barGapPx * (amplitudes.size - 1)
        var startX = (width - totalWidth) / 2f
        val centerY = height / 2f

        amplitudes.forEachIndexed { index, a ->
            val drawRange = height * maxBarRatio - height * minBarRatio
            val barHeight = height * minBarRatio + a * drawRange
            // minBarHeightDp is a floor in pixels applied after the ratio mapping.
            val barHeightMin = barHeight.coerceAtLeast(minBarHeightDp)
            val top = centerY - barHeightMin / 2f
            val bottom = centerY + barHeightMin / 2f

            canvas.drawLine(
                startX, top, startX, bottom, if (index < playedBarCount) playedPaint else unplayedPaint
            )
            startX += barWidthPx + barGapPx
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutBars(w.toFloat())

    }

    /**
     * As many mid-height bars at the styled width and gap as fit; 300 px with 6 and 3 gives (303 /
     * 9) → 33 bars spanning 294 px, starting at x = 3.
     */
    private fun drawEmptyBars(canvas: Canvas){
        val barPx = barWidth
        val gapPx = barGap
        val viewW = width.toFloat()
        val barCountFit = ((viewW + gapPx) / (barPx + gapPx)).toInt().coerceAtLeast(1)
        val totalW = barCountFit * barPx + (barCountFit - 1) * gapPx
        var x = (viewW - totalW) / 2f
        val centerY = height / 2f
        val r = 0.5f
        for (i in 0 until barCountFit) {
            val drawRange = height * maxBarRatio - height * minBarRatio
            val barHeight = height * minBarRatio + r * drawRange
            val barHeightMin = barHeight.coerceAtLeast(minBarHeightDp)
            val top = centerY - barHeightMin / 2f
            val bottom = centerY + barHeightMin / 2f
            canvas.drawLine(x, top, x, bottom, unplayedPaint)
            x += barPx + gapPx
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return handleSeekTouch(event)
    }

    fun setOnSeekListener(listener: OnSeekListener?) {
        seekListener = listener
    }

    fun setPlayedProgress(progress: Float) {
        this.currentProgressValue = progress
        // Percentage to bar count, truncated and clamped: 37.5 of 100 bars gives 37 played bars.
        playedBarCount = (amplitudes.size * (progress / 100f)).toInt().coerceIn(0, amplitudes.size)
        invalidate()
    }

    fun setSeekEnabled(enabled: Boolean) {
        seekEnabled = enabled
    }

    /**
     * Replaces the placeholder bars; existing playedBarCount is kept until setPlayedProgress is
     * called again.
     */
    fun setWaveformData(amplitudes: List<Short>) {
        setAmplitudes(amplitudes)
        invalidate()
    }
}
