/*
 * Turns a leftward swipe on a chat message into a reply gesture for an ItemTouchHelper. The swipe
 * thresholds are Float.MAX_VALUE, so a swipe is never completed and the row animates back after
 * release. onChildDraw slides only the message container, draws a reply icon that fades in and
 * grows with distance, ticks haptically on crossing replyThreshold while touching, and calls
 * onReplyTriggered once when the row is released past it. onSelectedChanged takes the
 * RecyclerView's item animator away for the swipe and puts it back at idle.
 */
package ir.velvania.mresalat.ui.utils

import androidx.recyclerview.selection.SelectionTracker
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.chat.adapter.MessageListAdapter as ChatMessageAdapter
import app.chat3.OutgoingStatus
import ir.velvania.mresalat.DrawableIds
import ir.velvania.mresalat.ViewIds
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Reply swipe callback class
class ReplySwipeCallback(
    context: Context,
    private val tracker: SelectionTracker<Long>,
    private val adapter: ChatMessageAdapter,

    private val swipeDirections: Int,

    private val onReplyTriggered: (Int) -> Unit,
) : ItemTouchHelper.Callback() {

    /**
     * True from the threshold tick until the drag returns under the threshold, so one crossing
     * gives one tick.
     */
    private var hapticFired = false

    /**
     * Last absolute offset per adapter position while touching, used to catch the frame that
     * crosses the threshold.
     */
    private val swipeOffsets = mutableMapOf<Int, Float>()


    /**
     * Raw pixels, while maxSwipeDistance is 175 dp in pixels: at density 1 the limit is 175 px,
     * just past 165; at density 3 it is 525 px.
     */
    private val replyThreshold = 165f
    var selectionModeActive = false;
    private val maxSwipeDistance = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        175f,
        context.resources.displayMetrics
    )

    /**
     * Animator held while a swipe runs; null before the first swipe.
     */
    private var itemAnimator: RecyclerView.ItemAnimator? = null

    /**
     * The RecyclerView seen with the last holder, used when the idle transition has no holder.
     */
    private var attachedRecyclerView: RecyclerView? = null

    private var lastPosition = -1;

    /**
     * Makes the reply fire once per release: set on firing, cleared on every touching frame and on
     * non-swipe draws.
     */
    private var replyTriggered = false


    private val replyIcon: Drawable = ContextCompat.getDrawable(context, DrawableIds.replyIcon)!!
    private val iconWidth = replyIcon.intrinsicWidth
    private val iconHeight = replyIcon.intrinsicHeight
    private val iconMargin = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics
    )

    private fun createCircleBackground(color: Int): Drawable {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.OVAL
        shape.setColor(color)
        return shape
    }


    /**
     * Allows only a left swipe, and none in selection mode, for a holder without an adapter
     * position, or for a message whose state prints as OutgoingStatus.WAIT; the item must be a
     * ChatPageSchema or the cast throws.
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
    ): Int {
        if (selectionModeActive) return makeMovementFlags(0, 0) // no swipe gesture

        val pos = viewHolder.adapterPosition
        if (pos == RecyclerView.NO_POSITION) return makeMovementFlags(0, 0)

        val item = adapter.currentList[pos]

        val cvItem = item as ChatPageSchema
        if (cvItem.messageState.toString() == OutgoingStatus.WAIT.toString()) {
            if (lastPosition != pos) {
                lastPosition = pos
            }
            return makeMovementFlags(0, 0)
        } else {
            lastPosition = pos
            return makeMovementFlags(0, ItemTouchHelper.LEFT)
        }
    }

    // Drag & drop is not supported
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        tracker.clearSelection()
    }

    /**
     * Neither fling speed nor drag distance can complete a swipe with these three values.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float): Float = Float.MAX_VALUE      // disable "fling" to delete

    override fun getSwipeVelocityThreshold(defaultValue: Float): Float = Float.MAX_VALUE

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = Float.MAX_VALUE

    /**
     * Runs on every frame of the drag and of the spring-back; isCurrentlyActive is false during
     * the spring-back, which is when the reply fires.
     */
    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val itemView = viewHolder.itemView

            val normalContainer = itemView.findViewById<View>(ViewIds.normalContainer)
            val stickerContainer = itemView.findViewById<View>(ViewIds.stickerContainer)




            // super.onChildDraw isn't called in this branch, so the itemView stays in place and
            // only normalContainer moves.
            val translation = dX.coerceIn(-maxSwipeDistance, 0f)  // Swipe left limit


            normalContainer?.translationX = translation

            stickerContainer?.translationX = 0f



            // At density 3, a 262.5 px drag gives alpha 0.5, icon alpha 127 and scale 0.225; the
            // icon runs from 15% to 30% of its intrinsic size.
            val alpha = (kotlin.math.abs(translation) / maxSwipeDistance).coerceIn(0f, 1f)
            replyIcon.alpha = (alpha * 255).toInt()

            // Scale effect: Ensures the icon grows properly as you swipe
            val scale = 0.15f + (alpha * 0.15f) // Dynamic scaling factor
            val scaledWidth = iconWidth * scale
            val scaledHeight = iconHeight * scale

            // Change icon color
            replyIcon.setTint(Color.parseColor("#ffffff"))

            // Draw icon + background using the same conditional logic
            val bubbleHeight = if (normalContainer != null && normalContainer.height > 0)
                normalContainer.height else (itemView.bottom - itemView.top)
            // Centered on normalContainer once it has a laid-out height, on the whole itemView
            // otherwise.
            val bubbleCenterY = if (normalContainer != null && normalContainer.height > 0)
                (itemView.top + normalContainer.top + bubbleHeight / 2f)
            else
                (itemView.top + bubbleHeight / 2f)

            val iconTop = (bubbleCenterY - scaledHeight / 2).toInt()
            val iconBottom = (bubbleCenterY + scaledHeight / 2).toInt()
            val iconRight = itemView.right - iconMargin
            val iconLeft = (iconRight - scaledWidth).toInt()

            // A new translucent black oval each frame, faded with the icon and 14 px larger on
            // each side.
            val circleDrawable = createCircleBackground(Color.parseColor("#4D000000")).apply {
                this.alpha = replyIcon.alpha
            }

            val padding = 14f
            circleDrawable.setBounds(
                (iconLeft - padding).toInt(),
                (iconTop - padding).toInt(),
                (iconRight + padding).toInt(),
                (iconBottom + padding).toInt()
            )
            circleDrawable.draw(c)

            replyIcon.setBounds(iconLeft, iconTop, iconRight.toInt(), iconBottom)
            replyIcon.draw(c)


            val pos = viewHolder.adapterPosition
            val absDx = kotlin.math.abs(translation)

            if (isCurrentlyActive) {
                // Ticks only on the frame where this position's previous offset was at or under
                // the threshold and the new one is past it.
                val prev = swipeOffsets[pos] ?: 0f
                // crossed the reply threshold -> give one soft tick WHILE still touching
                if (absDx > replyThreshold && prev <= replyThreshold && !hapticFired) {
                    hapticFired = true
                    itemView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                }
                // reset when they come back under the threshold so next pass can fire again
                else if (kotlin.math.abs(translation) <= replyThreshold && hapticFired) {
                    hapticFired = false
                }
                swipeOffsets[pos] = absDx
            }

            // Only handle reply gesture when not actively swiping
            if (!isCurrentlyActive && kotlin.math.abs(dX) > replyThreshold && !replyTriggered) {
                // Checks unclamped dX on spring-back frames; the first frame past the threshold
                // fires, and later ones wait for the next touch.
                replyTriggered = true
                val position = viewHolder.adapterPosition
                // Launching on the main dispatcher runs the callback after this draw call returns.
                if (position != RecyclerView.NO_POSITION) {
                    // Invoke callback on the main thread
                    CoroutineScope(Dispatchers.Main).launch {
                        onReplyTriggered(position)
                    }
                }
                tracker.clearSelection()
            }

            // Reset reply flag while the user is touching, so the snap-back fires only once
            if (isCurrentlyActive) {
                replyTriggered = false
            }

        } else {
            // RESET all animation states when not actively swiping
            replyTriggered = false
            // The drawable is shared by all rows, so the alpha lowered while swiping is restored.
            replyIcon.alpha = 255  // Reset icon visibility

            // Reset translations
            val normalContainer = viewHolder.itemView.findViewById<View>(ViewIds.normalContainer)
            val stickerContainer = viewHolder.itemView.findViewById<View>(ViewIds.stickerContainer)
            normalContainer?.translationX = 0f
            stickerContainer?.translationX = 0f
            super.onChildDraw(
                c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive
            )
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState);
        var recyclerView: RecyclerView? = null
        // When there is no holder, which happens on the idle transition, the RecyclerView seen
        // last is used so the animator can still be restored.
        if (viewHolder?.itemView?.parent is RecyclerView) {
            recyclerView = viewHolder?.itemView?.parent as RecyclerView
            attachedRecyclerView = recyclerView
        } else {
            recyclerView = attachedRecyclerView ?: return;
        }
        // Puts the saved animator back only if nothing set another one meanwhile.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {

            if (recyclerView.itemAnimator == null) {
                recyclerView.itemAnimator = itemAnimator;
            }
        }

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            // Keep the animator so it can be restored when the swipe ends
            recyclerView.itemAnimator?.let { itemAnimator = it }
            // While it's null, adapter changes during the swipe apply without item animations.
            recyclerView.itemAnimator = null

            tracker.clearSelection()
        }

    }

}
