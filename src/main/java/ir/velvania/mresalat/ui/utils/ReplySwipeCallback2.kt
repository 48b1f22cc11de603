package ir.velvania.mresalat.ui.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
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

// An ItemTouchHelper.Callback that handles the reply swipe gesture with custom drawing and haptic feedback

class ReplySwipeCallback2(
    context: Context,
    private val tracker: SelectionTracker<Long>, // Selection tracker to handle multi-selection state
    private val adapter: ChatAdapter,
    private val directionFlags: Int, // Stored but not read by this callback
    private val replyEnabled: Boolean, // Whether reply swipe should be enabled for this user
    private val onReplyTriggered: (Int) -> Unit // Callback triggered when swipe threshold is met for reply action
) : ItemTouchHelper.Callback() {

    private var replyInProgress = false // Flag to prevent multiple reply triggers during single swipe
    private val replyThreshold = 165f // Minimum swipe distance (in pixels) to trigger reply
    private var lastSwipedPosition = -1 // Last position queried for movement flags
    private var itemAnimator: RecyclerView.ItemAnimator? = null // RecyclerView's item animator, restored when the swipe returns to idle
    private var swipeRecyclerView: RecyclerView? = null // RecyclerView of the current swipe, used when the idle call has no holder
    var selectionModeActive: Boolean = false // Indicates whether selection mode is currently active
    private val swipeOffsets = mutableMapOf<Int, Float>() // Tracks swipe distances for each item to detect transitions
    private var hapticFired = false // Prevent multiple haptic feedback triggers during one swipe
    private val maxSwipeDistance = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 175f, context.resources.displayMetrics
    ) // Maximum swipe distance limit in pixels, converted from dp
 
    private val replyIcon = ContextCompat.getDrawable(context, DrawableIds.ic_reply)!! // Reply arrow icon used for swipe UI
    private val replyIconWidth = replyIcon.intrinsicWidth // Icon width for scale/animation calculations
    private val replyIconHeight = replyIcon.intrinsicHeight // Icon height for scale/animation calculations
    private val iconEndMargin = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics
    ) // Margin from the right edge where the icon is drawn, in dp converted to px

    // Creates a circular drawable drawn behind the reply icon
    private fun createCircleDrawable(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }

    // Selection is cleared when an item is swiped
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        tracker.clearSelection()
    }

    // Controls allowed swipe movement based on user reply capability and message state
    // Returns flags that allow swipe in allowed directions; otherwise disables swipe
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // No swipe flags are returned while selection mode is on, so a swipe cannot fight with
        // multi-selection gestures.
        if (selectionModeActive) return makeMovementFlags(0, 0)

        val position = viewHolder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return makeMovementFlags(0, 0)
        // The item is read by adapter position, so currentList must still match the positions the
        // RecyclerView reports when this is called.
        val item = adapter.currentList[position]
        // The state is compared as text, so the check works whatever type messageState has, as
        // long as its string form matches WAIT.
        val isWaiting = "${item.messageState}" == OutgoingStatus.WAIT.toString()

        return if(isWaiting){
            if (lastSwipedPosition != position) {
                lastSwipedPosition = position
            }
            makeMovementFlags(0, 0)
        }else if (replyEnabled) {
            lastSwipedPosition = position
            makeMovementFlags(0, ItemTouchHelper.LEFT) // Allow left swipes to start reply gesture
        } else {
            if (lastSwipedPosition != position) {
                lastSwipedPosition = position
            }
            return makeMovementFlags(0, 0) // Disallow swipe if reply is not enabled
        }
    }

    // Disables default swipe dismiss behavior by returning max float value
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = Float.MAX_VALUE

    // Disables ItemTouchHelper's default escape velocity logic
    override fun getSwipeEscapeVelocity(defaultValue: Float): Float = Float.MAX_VALUE

    // Disables ItemTouchHelper's default swipe velocity logic
    override fun getSwipeVelocityThreshold(defaultValue: Float): Float = Float.MAX_VALUE

    // Custom drawing for swipe gesture
    // Handles icon display, translation, alpha animations, haptic feedback, and triggers reply action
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

            // dX is clamped to the range -maxSwipeDistance..0, so a right swipe draws nothing and
            // a long left swipe stops at 175dp; on a 3x screen that is -525px.
            val clampedDX = dX.coerceIn(-maxSwipeDistance, 0f)
            iconLayout?.translationX = clampedDX
            contentLayout?.translationX = 0f // Avoid moving content view horizontally

            // With a 175dp limit on a 3x screen, a 262.5px swipe gives progress 0.5, alpha 127 and
            // scale 0.225.
            val progress = (abs(clampedDX) / maxSwipeDistance).coerceIn(0f, 1f) // Swipe progress normalized 0..1

            replyIcon.alpha = (progress * 255).toInt()

            // Scale icon dynamically with swipe progress
            val minScale = 0.15f
            val maxScale = 0.30f
            // The icon grows linearly from 15% of its intrinsic size at rest to 30% at full swipe;
            // a 96px icon goes from 14.4px to 28.8px.
            val scale = minScale + (maxScale - minScale) * progress
            val scaledWidth = replyIconWidth * scale
            val scaledHeight = replyIconHeight * scale
            replyIcon.setTint(Color.parseColor("#ffffff")) // Set icon color

            // Calculate vertical alignment to center icon with message bubble (icon view or full item)
            val (centerY: Float, height: Int) = if (iconLayout != null && iconLayout.height > 0) {
                val top = itemView.top + iconLayout.top
                val height = iconLayout.height
                top + height / 2f to height
            } else {
                val top = itemView.top
                val bottom = itemView.bottom
                (top + (bottom - top) / 2f) to (bottom - top)
            }

            // Calculate icon bounds, positioned right-aligned with margin
            val iconTop = (centerY - scaledHeight / 2f).toInt()
            val iconBottom = (centerY + scaledHeight / 2f).toInt()
            // iconRight stays a float and is truncated only where the bounds are set, so the
            // icon's right edge sits iconEndMargin in from the item's right edge.
            val iconRight = itemView.right - iconEndMargin
            val iconLeft = (iconRight - scaledWidth).toInt()

            // Draw circular semi-transparent background to improve icon visibility
            val circleDrawable = createCircleDrawable(Color.parseColor("#4D000000")).apply {
                alpha = replyIcon.alpha
                // This padding is in raw pixels and is not converted from dp, so the circle is
                // 28px wider and taller than the icon on every density.
                val padding = 14
                setBounds(
                    (iconLeft - padding),
                    (iconTop - padding),
                    (iconRight + padding).toInt(),
                    (iconBottom + padding)
                )
            }

            circleDrawable.draw(c)

            // Set and draw the reply icon on top of the circle background
            replyIcon.setBounds(iconLeft, iconTop, iconRight.toInt(), iconBottom)
            replyIcon.draw(c)

            val absDX = abs(clampedDX)
            val itemPosition = viewHolder.adapterPosition

            // Trigger haptic feedback when swipe crosses reply threshold
            if (isCurrentlyActive) {
                val oldDX = swipeOffsets[itemPosition] ?: 0f
                // Haptic feedback fires once, on the frame where the offset first goes past 165px,
                // and hapticFired holds it off until the swipe drops back to 165px or below.
                if (absDX > replyThreshold && oldDX <= replyThreshold && !hapticFired) {
                    hapticFired = true
                    itemView.performHapticFeedback(
                        HapticFeedbackConstants.CONTEXT_CLICK,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                    )
                } else if (abs(clampedDX) <= replyThreshold && hapticFired) {
                    hapticFired = false
                }
                // Offsets are keyed by adapter position and are never removed, so a later swipe on
                // the same position starts from the last stored offset.
                swipeOffsets[itemPosition] = absDX
            }

            // When user releases swipe beyond threshold, trigger reply callback and reset state
            else if (!isCurrentlyActive && abs(dX) > replyThreshold && !replyInProgress) {
                replyInProgress = true
                // The position is read again at release time and the reply is skipped if the
                // holder has lost its adapter position.
                viewHolder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let {
                    CoroutineScope(Dispatchers.Main).launch {
                        onReplyTriggered(it)
                    }
                }
                tracker.clearSelection()
            }

            // Reset reply state once swipe ends
            if (!isCurrentlyActive && abs(dX) <= replyThreshold) {
                // This runs once the recovery animation is back within the threshold, so the flag
                // lasts for the rest of the released swipe.
                replyInProgress = false
            }

        } else {
            // Reset all drawing state for any other action state
            replyInProgress = false
            replyIcon.alpha = 255
            viewHolder.itemView.findViewById<View>(ViewIds.icon_layout)?.translationX = 0f
            viewHolder.itemView.findViewById<View>(ViewIds.content_layout)?.translationX = 0f
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    // Does not support drag-and-drop reordering
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    // Handle changes to item swipe state and control animations accordingly
    // Keeps item animator disabled during a swipe and restores it when the swipe returns to idle
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // The IDLE call has no holder, so the RecyclerView saved when the swipe started is used;
        // without either, this method returns here.
        val recyclerView = viewHolder?.itemView?.parent as? RecyclerView ?: swipeRecyclerView ?: return

        when (actionState) {
            ItemTouchHelper.ACTION_STATE_SWIPE -> {
                // The animator is saved only when there is one, so a second swipe starting while
                // it is already null keeps the earlier saved instance.
                recyclerView.itemAnimator?.let { itemAnimator = it }
                recyclerView.itemAnimator = null
                swipeRecyclerView = recyclerView
                tracker.clearSelection()
            }

            ItemTouchHelper.ACTION_STATE_IDLE -> {
                if (recyclerView.itemAnimator == null) {
                    // The animator is restored only if nothing else has set a new one during the
                    // swipe.
                    recyclerView.itemAnimator = itemAnimator
                }
                swipeRecyclerView = null

            }
        }
    }
}
