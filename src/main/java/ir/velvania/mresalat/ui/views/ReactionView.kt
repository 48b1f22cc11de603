/*
 * Builds a horizontal row of reaction chips, one for each entry of emojiList, in map iteration
 * order. Each chip shows its emoji and, when more than one user reacted, a bold count badge. Taps
 * are throttled to one every 500 ms, and that limit is shared by all chips. They pass the emoji
 * and its users to onReactionClick.
 */
package ir.velvania.mresalat.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.emoji2.widget.EmojiTextView
import ir.velvania.mresalat.IdRes
import ir.velvania.mresalat.LayoutRes2
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.api.dataclass.EmojiReaction
import ir.velvania.mresalat.ui.api.dataclass.ReactionUser as EmojiUser

class ReactionView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Shared by every chip and kept across rebinds, so a tap on one chip also blocks taps on the
     * others for 500 ms.
     */
    var lastClickTime: Long = 0

    /**
     * Turning clipping off lets chip content draw outside the chips' bounds and this row's
     * padding.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        clipChildren = false
        clipToPadding = false
    }

    fun bindReactions(
        reaction: EmojiReaction,
        emoji: String,
        isPersonal: Boolean,
        emojiList: Map<String, EmojiReaction>,
        onReactionClick: ((String, List<EmojiUser>) -> Unit)?
    ) {
        // Clears the previous chips, so binding again replaces the row instead of appending to it.
        removeAllViews()

        val childSize = dpToPx(28)
        val childMargin = dpToPx(0)

        emojiList.entries.forEachIndexed { index, entry ->
            val emojiCode = entry.key
            val reactionData = entry.value
            // Passing this with attachToRoot false gives the item parent-typed layout params
            // without adding it yet; addView below attaches it with its own params.
            val itemView =
                LayoutInflater.from(context).inflate(LayoutRes2.reactionItem, this, false) as View
            val emojiTextView =
                itemView.findViewById<EmojiTextView>(ResourceIds.emojiText)
            val badge =
                itemView.findViewById<FrameLayout>(ResourceIds.countBadge)


            // Drops any children the inflated layout put in the badge, so only the count added
            // below can appear.
            badge.removeAllViews()
            val users = reactionData.users
            val count = users.size.toString()

            // Calculate actual count based on users list (not emojiList size)
            val actualCount = users.size
            // Three users give a "3+" badge, while one user or none hides the badge.
            if (actualCount > 1) {

                val countTextView = TextView(context)
                countTextView.id = View.generateViewId() // Assign unique ID
                val params = FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                params.marginStart = dpToPx(3)
                countTextView.layoutParams = params
                countTextView.text = "$actualCount+" // Use actual count instead of emojiList size
                countTextView.gravity = Gravity.CENTER
                countTextView.setTextColor(Color.parseColor("#aa444444"))
                countTextView.textSize = 12f
                countTextView.setPadding(0, 0, 0, 0)
                countTextView.includeFontPadding = false

                // Load custom font
                val typeface = ResourcesCompat.getFont(countTextView.context, IdRes.countFont)
                // If the font resource cannot be loaded, the typeface stays null and the TextView
                // falls back to its default typeface.
                val boldTypeface = if (typeface != null) Typeface.create(typeface, Typeface.BOLD) else null
                countTextView.typeface = boldTypeface

                badge.addView(countTextView)
            } else {
                // GONE also removes the badge from layout, so a chip with one user takes no space
                // for it.
                badge.visibility = GONE
            }

            // Set emoji
            emojiTextView.text = emojiCode

            // Click handling
            itemView.setOnClickListener {
                val currentTime = System.currentTimeMillis()
                // A tap at 1000 ms followed by one at 1400 ms skips the second tap; a tap at 1600
                // ms goes through. Only accepted taps move the timestamp.
                if (currentTime - lastClickTime > 500) {
                    lastClickTime = currentTime
                    onReactionClick?.invoke(emojiCode, users)
                }
            }

            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            layoutParams.marginStart = dpToPx(2)
            // Every chip gets a 2dp start margin, and only the first chip gets an extra 5dp end
            // gap.
            layoutParams.marginEnd = if (index == 0) dpToPx(5) else dpToPx(0) 

            addView(itemView, layoutParams)

        }
    }

    /**
     * Truncates toward zero, e.g. 3dp at density 1.5 gives 4.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }
}
