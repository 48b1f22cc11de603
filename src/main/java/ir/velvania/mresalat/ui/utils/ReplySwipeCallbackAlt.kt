package ir.velvania.mresalat.ui.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.chat.adapter.MessageListAdapter as ChatAdapter
import app.chat3.OutgoingStatus
import ir.velvania.mresalat.DrawableIds
import ir.velvania.mresalat.ViewIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * An ItemTouchHelper.Callback for implementing a "swipe to reply" action in a RecyclerView.
 *
 * Key features:
 * - Disables swiping while multi-selection mode is active.
 * - Provides visual feedback with a drawn icon and background, and haptic feedback.
 * - Triggers the reply action from onChildDraw when the swipe is released past a threshold.
 */
class ReplySwipeCallbackAlt(
    context: Context,
    private val tracker: SelectionTracker<Long>,
    private val adapter: ChatAdapter,
    private val directionFlags: Int,
    private val replyEnabled: Boolean,
    // This lambda is called when the swipe gesture successfully completes.
    private val onReplyTriggered: (Int) -> Unit
) : ItemTouchHelper.Callback() {

    //region Properties and State
    // State to prevent multiple reply triggers in a single swipe.
    private var replyInProgress = false

    // State to track if a haptic feedback has been fired for the current swipe.
    private var hapticFired = false

    // Minimum swipe distance (in pixels) to trigger a reply action.
    private val replyThreshold = 165f

    // A map to store swipe distances for each item, allowing us to detect threshold crossings for haptic feedback.
    private val swipeOffsets = mutableMapOf<Int, Float>()

    // The last item position queried for movement flags.
    private var lastSwipedPosition = -1

    // The RecyclerView's item animator, which is temporarily removed during a swipe.
    private var itemAnimator: RecyclerView.ItemAnimator? = null

    // The RecyclerView whose item animator was removed, kept until the swipe returns to idle.
    private var swipeRecyclerView: RecyclerView? = null

    // A flag to indicate if the RecyclerView is currently in selection mode. If so, swiping is disabled.
    var selectionModeActive: Boolean = false

    // Maximum swipe distance limit in pixels.
    private val maxSwipeDistance = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 175f, context.resources.displayMetrics
    )

    // Resources for drawing the reply icon and its background.
    private val replyIcon: Drawable =
        ContextCompat.getDrawable(context, DrawableIds.ic_reply)!!
    private val replyIconWidth = replyIcon.intrinsicWidth
    private val replyIconHeight = replyIcon.intrinsicHeight

    // Margin from the edge of the view where the icon will be drawn.
    private val iconEndMargin = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics
    )
    //endregion

    // Creates a circular drawable drawn behind the reply icon.
    private fun createCircleDrawable(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }

    //region ItemTouchHelper.Callback Overrides

    /**
     * Returns the drag and swipe flags. Swiping is enabled only for messages that are not in a "WAIT" state
     * and if replies are enabled. Movement is disabled in selection mode.
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Disable all movement if in selection mode.
        if (selectionModeActive) return makeMovementFlags(0, 0)

        val position = viewHolder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return makeMovementFlags(0, 0)

        // Get the associated data model for the current view holder's position.
        val item = adapter.currentList[position]
        // messageState is compared by its string form against WAIT.
        val isWaiting = "${item.messageState}" == OutgoingStatus.WAIT.toString()

        return when {
            // Disable swiping for messages that are still waiting to be sent.
            isWaiting -> {
                // If the previously swiped item is a different one, update the last swiped position.
                if (lastSwipedPosition != position) {
                    lastSwipedPosition = position
                }
                makeMovementFlags(0, 0)
            }
            // Enable left swiping when replies are enabled.
            replyEnabled -> {
                // lastSwipedPosition is written in every branch, but nothing shown here reads it.
                lastSwipedPosition = position
                makeMovementFlags(0, ItemTouchHelper.LEFT)
            }
            // If no other conditions are met, and the swipe is not enabled, return no movement.
            else -> {
                if (lastSwipedPosition != position) {
                    lastSwipedPosition = position
                }
                makeMovementFlags(0, 0)
            }
        }
    }

    /**
     * Disables the default removal-on-swipe behavior by setting the threshold to a very high value.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = Float.MAX_VALUE

    /**
     * Disables the default escape velocity by returning a very high value.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float): Float = Float.MAX_VALUE

    /**
     * Disables the default swipe velocity threshold by returning a very high value.
     */
    override fun getSwipeVelocityThreshold(defaultValue: Float): Float = Float.MAX_VALUE

    /**
     * This is the core method for custom drawing.
     * It handles moving the content, drawing the icon/background, and triggering the reply action.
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
            val iconLayout = itemView.findViewById<View>(ViewIds.icon_layout)
            val contentLayout = itemView.findViewById<View>(ViewIds.content_layout)

            // Limit the swipe distance to the maximum defined in pixels.
            val clampedDX = dX.coerceIn(-maxSwipeDistance, 0f)

            // Move the icon layout (background) to reveal it, but keep the message content view fixed.
            iconLayout?.translationX = clampedDX
            contentLayout?.translationX = 0f

            // Calculate swipe progress as a normalized value from 0 to 1, based on our custom max distance.
            val progress = (abs(clampedDX) / maxSwipeDistance).coerceIn(0f, 1f)

            // Set the icon's alpha based on the swipe progress for a fade-in effect.
            replyIcon.alpha = (progress * 255).toInt()

            // Dynamically scale the icon based on swipe progress for a "pop" animation.
            val minScale = 0.15f
            val maxScale = 0.30f
            // Scale moves from 0.15 at rest to 0.30 at full swipe; at progress 0.5 it is 0.225.
            val scale = minScale + (maxScale - minScale) * progress
            val scaledWidth = replyIconWidth * scale
            val scaledHeight = replyIconHeight * scale
            replyIcon.setTint(Color.parseColor("#ffffff"))

            // Determine the vertical position of the icon to be centered with the message bubble.
            // Fall back to the whole item view if the icon layout height is not yet available.
            val (centerY, height) = if (iconLayout != null && iconLayout.height > 0) {
                val top = itemView.top + iconLayout.top
                val height = iconLayout.height
                top + height / 2f to height
            } else {
                val top = itemView.top
                val bottom = itemView.bottom
                (top + (bottom - top) / 2f) to (bottom - top)
            }

            // Calculate the bounds for the icon.
            val iconTop = (centerY - scaledHeight / 2f).toInt()
            val iconBottom = (centerY + scaledHeight / 2f).toInt()
            // The icon is pinned to the item's right edge less the margin and grows leftwards as
            // scale rises.
            val iconRight = itemView.right - iconEndMargin
            val iconLeft = (iconRight - scaledWidth).toInt()

            // Draw a simple semi-transparent circular background for better icon visibility.
            val circleDrawable = createCircleDrawable(Color.parseColor("#4D000000"))
            circleDrawable.apply {
                // The circle fades in together with the icon because it reuses the icon's alpha.
                alpha = replyIcon.alpha
                // The circle extends 14 raw pixels past the icon on every side, and this is not
                // scaled by density.
                setBounds(
                    iconLeft - 14,
                    iconTop - 14,
                    (iconRight + 14).toInt(),
                    iconBottom + 14
                )
                draw(c)
            }

            // Draw and position the icon on top of the background.
            replyIcon.setBounds(iconLeft, iconTop, iconRight.toInt(), iconBottom)
            replyIcon.draw(c)

            // Haptic feedback and reply logic.
            val absDX = abs(clampedDX)
            val itemPosition = viewHolder.adapterPosition

            // Trigger a single haptic feedback when crossing the reply threshold.
            if (isCurrentlyActive) {
                val oldDX = swipeOffsets[itemPosition] ?: 0f
                // The haptic fires only on the frame where the offset crosses from at or below
                // 165px to above it. hapticFired blocks a second fire until the offset drops back.
                if (absDX > replyThreshold && oldDX <= replyThreshold && !hapticFired) {
                    hapticFired = true
                    itemView.performHapticFeedback(
                        HapticFeedbackConstants.CONTEXT_CLICK,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                    )
                } else if (abs(clampedDX) <= replyThreshold && hapticFired) {
                    hapticFired = false
                }
                // Offsets are stored per adapter position and never cleared, so an old entry can
                // hold back the haptic on a later swipe of the same position.
                swipeOffsets[itemPosition] = absDX
            }

            // After the swipe is released and exceeds the reply threshold, trigger the reply action.
            else if (!isCurrentlyActive && abs(dX) > replyThreshold && !replyInProgress) {
                replyInProgress = true
                // The position is read again at release, and no reply fires if the holder has lost
                // its position.
                viewHolder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let {
                    // Each trigger launches in a new Main-dispatcher scope, so the callback runs
                    // after this draw pass ends.
                    CoroutineScope(Dispatchers.Main).launch {
                        onReplyTriggered(it)
                    }
                }
                // Clear selection to ensure swipe state is reset after the action is triggered.
                tracker.clearSelection()
            }

            // This resets when a new swipe gesture is active, so the guard blocks duplicates
            // across the frames of the release animation.
            if (isCurrentlyActive) replyInProgress = false
        } else {
            // Reset the state for all other actions (e.g., dragging, state changes).
            replyInProgress = false
            // Full alpha is restored because the icon drawable is shared and the last swipe frame
            // may have left it faded.
            replyIcon.alpha = 255
            viewHolder.itemView.findViewById<View>(ViewIds.icon_layout)?.translationX = 0f
            viewHolder.itemView.findViewById<View>(ViewIds.content_layout)?.translationX = 0f
            // The base class is called only outside swipe state, so the default translation never
            // moves swiped items.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    /**
     * Returns false as this callback does not support drag-and-drop functionality.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    /**
     * Clears the selection when an item is swiped.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The reply action is triggered from onChildDraw; here only the selection is cleared.
        tracker.clearSelection()
    }

    // Handle changes to item swipe state and control animations accordingly
    // Keeps item animator disabled during a swipe and restores it when the swipe returns to idle
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        val recyclerView = viewHolder?.itemView?.parent as? RecyclerView ?: swipeRecyclerView ?: return

        when (actionState) {
            ItemTouchHelper.ACTION_STATE_SWIPE -> {
                recyclerView.itemAnimator?.let { itemAnimator = it }
                swipeRecyclerView = recyclerView
                // Item animations are turned off during a swipe, after the current animator is
                // kept so it can be restored at idle.
                recyclerView.itemAnimator = null
                tracker.clearSelection()
            }
            ItemTouchHelper.ACTION_STATE_IDLE -> {
                // The animator is restored only if it is still null, so an animator set by other
                // code during the swipe is left as it is.
                if (recyclerView.itemAnimator == null) {
                    recyclerView.itemAnimator = itemAnimator
                }
                swipeRecyclerView = null
            }
        }
    }

    //endregion
}
