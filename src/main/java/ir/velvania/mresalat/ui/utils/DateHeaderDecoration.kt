/*
 * Adds date grouping to a RecyclerView driven by a LinearLayoutManager. It reserves space above
 * each item whose date differs from the item shown before it, and draws a centred date badge
 * there. It also draws a sticky badge for the top visible item, which the next group's header
 * pushes upward. Item count, item lookup, year/month/day extraction and fallback text all come
 * from caller lambdas. getItemOffsets and onDraw share isHeaderPosition and measureBadgeHeight, so
 * the reserved gap matches where the badge is drawn.
 */
package ir.velvania.mresalat.ui.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.velvania.mresalat.DimenRes
import ir.velvania.mresalat.DrawableRes
import ir.velvania.mresalat.IdRes

class DateHeaderDecoration(
    private val context: Context,
    private val getItemCount: () -> Int,
    private val getItemAt: (Int) -> Any?,
    private val getYMD: (Any) -> Triple<String?, String?, String?>, // year, month, day
    private val getFallbackDateText: (Any) -> String? // shown when year/month/day are incomplete
) : RecyclerView.ItemDecoration() {

    /**
     * Loaded on first access; throws IllegalStateException at that point if the font resource
     * yields null.
     */
    private val iranSansTypeface: Typeface by lazy {
        ResourcesCompat.getFont(context, IdRes.iransans_xvf)
            ?: throw IllegalStateException("\u274c Font R.font.iransans_xvf not found/loaded")
    }

    private val resources = context.resources

    // Spacing around the header
    private val headerTopGap = resources.getDimensionPixelSize(DimenRes.date_header_top_gap)
    private val headerBottomGap = resources.getDimensionPixelSize(DimenRes.date_header_bottom_gap)
    /**
     * Distance below the parent's top padding where the sticky badge rests when nothing pushes it.
     */
    private val stickyTopOffset = resources.getDimensionPixelSize(DimenRes.date_header_sticky_top_offset)

    // Badge dimensions
    private val badgeHorizontalPadding = resources.getDimensionPixelSize(DimenRes.date_badge_horizontal_padding)
    private val badgeVerticalPadding = resources.getDimensionPixelSize(DimenRes.date_badge_vertical_padding)
    /**
     * Added on both sides, together with the padding, in width and height alike.
     */
    private val badgeMargin = resources.getDimensionPixelSize(DimenRes.date_badge_margin)
    private val badgeMinWidth = resources.getDimensionPixelSize(DimenRes.date_badge_min_width)
    private val textSize = resources.getDimension(DimenRes.date_badge_text_size)

    // Badge background
    private val badgeBackground: Drawable =
        ContextCompat.getDrawable(context, DrawableRes.chatlist_badge_bavkground)?.mutate()
            ?.apply {
                // mutate() comes first so this tint applies only to this drawable instance, not to
                // others sharing its constant state.
                setTint(0x39222222)
            } ?: error("chatlist_badge_bavkground not found")

    // Text Paint
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFF4F4F6.toInt()
        textSize = this@DateHeaderDecoration.textSize
        // A font load failure is ignored and the default typeface stays; the weight variation is
        // applied only when the font loaded.
        runCatching { ResourcesCompat.getFont(context, IdRes.iransans_xvf) }
            .getOrNull()
            ?.let {
                typeface = it
                fontVariationSettings = "'wght' 700"
            }
        isElegantTextHeight = true
        fontFeatureSettings = "ss02"
        textLocale = java.util.Locale("fa", "IR")
    }




    // Text shown in the date badge for this position
    private fun getDateLabel(position: Int): String {
        // A null item gives an empty label, which drawBadge skips.
        val item = getItemAt(position) ?: return ""

        // Each part is trimmed; empty parts and the literal text "null" become null.
        val (y, m, d) = getYMD(item).let { (y, m, d) ->
            Triple(
                y?.trim().takeUnless { it.isNullOrEmpty() || it == "null" },
                m?.trim().takeUnless { it.isNullOrEmpty() || it == "null" },
                d?.trim().takeUnless { it.isNullOrEmpty() || it == "null" }
            )
        }

        // Example: (" 1402", "5", "12") gives "1402/5/12". A missing day uses the fallback text,
        // or "" when that is null too.
        return if (y != null && m != null && d != null) {
            "$y/$m/$d"
        } else {
            getFallbackDateText(item) ?: ""
        }
    }

    // Numeric yyyymmdd key used to compare the dates of neighbouring items
    private fun getDateSortKey(position: Int): Int {
        val item = getItemAt(position) ?: return 0
        val (y, m, d) = getYMD(item).let { (y, m, d) ->
            Triple(
                y?.trim().takeUnless { it.isNullOrEmpty() || it == "null" }?.toIntOrNull() ?: 0,
                m?.trim().takeUnless { it.isNullOrEmpty() || it == "null" }?.toIntOrNull() ?: 0,
                d?.trim().takeUnless { it.isNullOrEmpty() || it == "null" }?.toIntOrNull() ?: 0
            )
        }
        // Example: 1402, 5, 12 gives 14020512. Unparseable parts count as 0, so "05" and "5"
        // compare equal, and two undated items share key 0 and fall into the same group.
        return y * 10000 + m * 100 + d
    }



    /* ------------------------------------------------------------------ */
    /*  Draw helpers                                                       */
    /* ------------------------------------------------------------------ */
    private fun drawBadge(canvas: Canvas, parent: RecyclerView, top: Int, text: String) {
        if (text.isBlank()) return
        val fm   = textPaint.fontMetrics
        // Full glyph height, from ascent (negative) to descent.
        val th   = fm.descent - fm.ascent
        val twRaw= textPaint.measureText(text)

        val contentW = twRaw + (badgeHorizontalPadding + badgeMargin) * 2
        // Example: 80 px of text with padding 12 and margin 4 gives 80 + 32 = 112, which is then
        // raised to badgeMinWidth if that is larger.
        val badgeW   = maxOf(badgeMinWidth, contentW.toInt())
        val badgeH   = (th + (badgeVerticalPadding + badgeMargin) * 2f).toInt()

        val contentLeft  = parent.paddingLeft
        val contentRight = parent.width - parent.paddingRight
        val contentWidth = contentRight - contentLeft

        // Centred horizontally within the area between the parent's left and right padding.
        val left = contentLeft + (contentWidth - badgeW) / 2
        // headerTopGap is added here, matching its share in measureBadgeHeight.
        val dt = top + headerTopGap
        val right = left + badgeW

        badgeBackground.setBounds(left, dt, right, dt + badgeH)
        badgeBackground.draw(canvas)

        // Subtracting the midpoint of ascent and descent centres the glyph box vertically within
        // the badge.
        val baselineY = dt + badgeH / 2f - (fm.ascent + fm.descent) / 2f
        // Set on each draw, so cx below is the text's horizontal centre.
        textPaint.textAlign = Paint.Align.CENTER
        val cx = left + badgeW / 2f
        canvas.drawText(text, cx, baselineY, textPaint)
    }



    /**
     * Whether this item starts a new date group.
     */
    private fun isHeaderPosition(position: Int, lm: LinearLayoutManager): Boolean {
        val itemCount = getItemCount()
        if (itemCount <= 0) return false
        // The neighbour is the item displayed just above. With reverseLayout that is the next
        // adapter position.
        val other = if (lm.reverseLayout) position + 1 else position - 1
        // The top-most item has no neighbour and gets no inline header; its date is shown only
        // through the sticky badge.
        if (other !in 0 until itemCount) return false
        return getDateSortKey(position) != getDateSortKey(other)
    }

    private fun measureBadgeHeight(text: String): Int {
        val fm = textPaint.fontMetrics
        // The height does not depend on the text: top gap, badge height and bottom gap.
        val badgeH = (fm.descent - fm.ascent).toInt() + (badgeVerticalPadding + badgeMargin) * 2
        return headerTopGap + badgeH + headerBottomGap
    }

    /* ------------------------------------------------------------------ */
    /*  Decoration overrides                                               */
    /* ------------------------------------------------------------------ */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Any other layout manager gets no offsets.
        val lm = parent.layoutManager as? LinearLayoutManager ?: return
        val pos = parent.getChildAdapterPosition(view)
        if (pos == RecyclerView.NO_POSITION) return
        if (isHeaderPosition(pos, lm)) {
            outRect.top = measureBadgeHeight(getDateLabel(pos))
        } else {
            outRect.top = 0
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val lm = parent.layoutManager as? LinearLayoutManager ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val pos = parent.getChildAdapterPosition(child)
            if (pos == RecyclerView.NO_POSITION) continue
            if (isHeaderPosition(pos, lm)) {
                // The badge is drawn under items, inside the space getItemOffsets reserved.
                val dateText = getDateLabel(pos)
                // The header sits in the space reserved above the item
                val dateTextTop = child.top
                    .minus((child.layoutParams as RecyclerView.LayoutParams).topMargin)
                    .minus(measureBadgeHeight(dateText))
                drawBadge(c, parent, dateTextTop, dateText)
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val lm = parent.layoutManager as? LinearLayoutManager ?: return
        // Picks the item at the top of the screen. With reverseLayout that is the highest visible
        // adapter position.
        val firstPos = if (lm.reverseLayout) lm.findLastVisibleItemPosition() else lm.findFirstVisibleItemPosition()
        if (firstPos == RecyclerView.NO_POSITION) return

        val stickyText = getDateLabel(firstPos)
        // An empty label, from a null item or empty fallback, draws no sticky badge.
        if (stickyText.isBlank()) return

        val defaultTop = parent.paddingTop + stickyTopOffset
        var dateTextTop = defaultTop
        var nextHeaderTop: Int? = null

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val pos = parent.getChildAdapterPosition(child)
            // The top item's own header is skipped, so only a later group can push the sticky
            // badge.
            if (pos == RecyclerView.NO_POSITION || pos == firstPos) continue
            if (isHeaderPosition(pos, lm)) {
                nextHeaderTop = child.top
                break
            }
        }

        // Push the sticky badge up when the next header reaches it
        val stickyH = measureBadgeHeight(stickyText) - headerTopGap - headerBottomGap
        // Example: defaultTop 40, badge height 30 and next header top 60 give a gap of -10, so the
        // badge is drawn at 30, ten pixels higher.
        nextHeaderTop?.let {
            val gap = it - defaultTop - stickyH
            if (gap < 0) dateTextTop = defaultTop + gap
        }

        // headerTopGap is removed because drawBadge adds it back, so the badge top lands exactly
        // at dateTextTop.
        val stickyBadgeTop = dateTextTop - headerTopGap
        drawBadge(c, parent, stickyBadgeTop, stickyText)
    }
}
