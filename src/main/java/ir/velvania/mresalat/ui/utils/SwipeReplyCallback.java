/*
 * Swipe-to-reply for a chat message list. A left swipe on a delivered message slides its content
 * up to a fixed width while a reply icon on a translucent circle grows and fades in at the right
 * edge. Crossing the trigger distance while the finger is down marks a reply as pending and gives
 * one haptic tick. On release, clearView animates the content back and passes the adapter position
 * to the callback. Swipe and velocity thresholds are set so high that the helper never completes
 * the swipe itself, and an active selection disables all of this.
 */
package ir.velvania.mresalat.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapter.MessageListAdapter;
import kotlin.collections.CollectionsKt;
import app.chat3.OutgoingStatus;
import ir.velvania.mresalat.DrawableIds;
import ir.velvania.mresalat.ViewIds;
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema;
import kotlin.ranges.RangesKt;
import androidx.recyclerview.selection.SelectionTracker;

import kotlin.jvm.functions.Function1;

public final class SwipeReplyCallback extends ItemTouchHelper.Callback {
    private final MessageListAdapter adapter;
    /**
     * Set while the finger holds the item past triggerDistance, and read once in clearView to
     * decide whether to reply.
     */
    private boolean replyPending;
    /**
     * Keeps the haptic tick to one per crossing of the trigger distance, and is re-armed when the
     * drag falls back below it.
     */
    private boolean hapticFired;
    private final DecelerateInterpolator interpolator;
    private final float maxSwipeWidth;
    private final SelectionTracker tracker;
    private final int swipeViewId;
    private final Function1 onReplyTriggered;
    /**
     * At 165dp against a 175dp maximum, the reply arms at about 94% of the full slide.
     */
    private final float triggerDistance;
    private final float iconEndMargin;
    private final float iconPadding;
    private final Drawable replyIcon;
    private final int iconWidth;
    private final int iconHeight;
    private final Paint backgroundPaint;

    public SwipeReplyCallback(Context context, SelectionTracker tracker, MessageListAdapter messageListAdapter, int swipeViewId, Function1 onReplyTriggered) {
        this.tracker = tracker;
        this.adapter = messageListAdapter;
        this.swipeViewId = swipeViewId;
        this.onReplyTriggered = onReplyTriggered;
        this.maxSwipeWidth = dpToPx(context, 175.0f);
        this.triggerDistance = dpToPx(context, 165.0f);
        this.iconEndMargin = dpToPx(context, 16.0f);
        this.iconPadding = dpToPx(context, 14.0f);
        Drawable drawable = ContextCompat.getDrawable(context, DrawableIds.replyIcon);
        if (drawable == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        this.replyIcon = drawable;
        // A drawable with no intrinsic size reports -1, so both sizes are raised to at least 1 to
        // keep the scaled icon bounds non-negative.
        this.iconWidth = RangesKt.coerceAtLeast(replyIcon.getIntrinsicWidth(), 1);
        this.iconHeight = RangesKt.coerceAtLeast(replyIcon.getIntrinsicHeight(), 1);
        this.interpolator = new DecelerateInterpolator();
        // Flag 1 is anti-aliasing, which gives a smooth circle edge. The colour is black at about
        // 30% alpha, and onChildDraw changes that alpha on every frame.
        Paint paint = new Paint(1);
        paint.setColor(Color.parseColor("#4D000000"));
        paint.setStyle(Paint.Style.FILL);
        this.backgroundPaint = paint;
    }

    private final float dpToPx(Context context, float dp) {
        // Unit 1 is density-independent pixels, so 16dp becomes 32px on a 2.0 density screen.
        return TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }

    // The swipe never completes on its own; the reply fires when the item is released.
    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }

    /**
     * With no fling speed counted as fast enough, a quick flick cannot complete the swipe either.
     */
    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        return Float.MAX_VALUE;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        View mainTarget = itemView.findViewById(ViewIds.messageContent);
        View swipeTarget = itemView.findViewById(this.swipeViewId);
        ViewPropertyAnimator viewPropertyAnimatorDuration = null;
        ViewPropertyAnimator viewPropertyAnimator = mainTarget != null ? mainTarget.animate() : null;
        ViewPropertyAnimator viewPropertyAnimatorTranslationX = viewPropertyAnimator != null ? viewPropertyAnimator.translationX(0.0f) : null;
        // The 120ms ease-back only starts when the content view exists. A layout without it skips
        // the animation, although onChildDraw moved itemView itself in that case.
        if (viewPropertyAnimatorTranslationX != null && (viewPropertyAnimatorDuration = viewPropertyAnimatorTranslationX.setDuration(120L)) != null) {
            viewPropertyAnimatorDuration.setInterpolator(this.interpolator);
        }
        if (viewPropertyAnimatorDuration != null) {
            viewPropertyAnimatorDuration.start();
        }
        if (swipeTarget != null) {
            swipeTarget.setTranslationX(0.0f);
        }
        int bindingAdapterPosition = viewHolder.getBindingAdapterPosition();
        // The flag is read before it is reset. A holder whose position is -1, for example one
        // already removed, or a selection started mid-gesture, cancels the reply.
        final boolean shouldReply = this.replyPending && bindingAdapterPosition != -1 && !this.tracker.hasSelection();
        this.replyPending = false;
        this.hapticFired = false;
        // The base reset runs before the callback, so the callback sees the item in its resting
        // state.
        super.clearView(recyclerView, viewHolder);
        if (shouldReply) {
            this.onReplyTriggered.invoke(Integer.valueOf(bindingAdapterPosition));
        }
    }

    // Messages that are not yet delivered to the server cannot be swiped.
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // When a selection is active, no row may be swiped or dragged.
        if (this.tracker.hasSelection()) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }
        int bindingAdapterPosition = viewHolder.getBindingAdapterPosition();
        if (bindingAdapterPosition == -1) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }
        // getOrNull guards against a position that is beyond the current list after an update.
        ChatPageSchema message = (ChatPageSchema) CollectionsKt.getOrNull(this.adapter.getCurrentList(), bindingAdapterPosition);
        if (message == null) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }
        // A null state becomes the string "null", which matches none of the four statuses, so such
        // a message stays swipeable. Flag 4 allows only a leftward swipe.
        return (String.valueOf(message.getMessageState()).equals(OutgoingStatus.WAIT.toString()) || String.valueOf(message.getMessageState()).equals(OutgoingStatus.SENDING.toString()) || String.valueOf(message.getMessageState()).equals(OutgoingStatus.QUEUED.toString()) || String.valueOf(message.getMessageState()).equals(OutgoingStatus.FAILED.toString())) ? ItemTouchHelper.Callback.makeMovementFlags(0, 0) : ItemTouchHelper.Callback.makeMovementFlags(0, 4);
    }

    /**
     * Drag flags are always 0, so items are never reordered.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * No swipe fraction reaches this, so onSwiped is never called and the item always settles
     * back.
     */
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return Float.MAX_VALUE;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only swipe frames (action state 1) get the custom drawing, and all other states use the
        // default behaviour.
        if (actionState != 1) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }
        View itemView = viewHolder.itemView;
        View content = itemView.findViewById(ViewIds.messageContent);
        View backgroundView = itemView.findViewById(this.swipeViewId);
        // dX is negative for a left swipe. It is clamped to between -maxSwipeWidth and 0, so a
        // rightward pull has no effect and the content never slides beyond 175dp.
        float clampedDx = RangesKt.coerceIn(dX, -this.maxSwipeWidth, 0.0f);
        if (content == null) {
            content = itemView;
        }
        content.setTranslationX(clampedDx);
        if (backgroundView != null) {
            backgroundView.setTranslationX(0.0f);
        }
        // For example, at half the maximum (87.5dp) the progress is 0.5, the alpha is 127 and the
        // scale is 0.15 + 0.175 = 0.325 of the icon's intrinsic size.
        float progress = RangesKt.coerceIn(Math.abs(clampedDx) / this.maxSwipeWidth, 0.0f, 1.0f);
        int alpha = RangesKt.coerceIn((int) (progress * 255.0f), 0, 255);
        float scale = 0.15f + (progress * 0.35f);
        float iconDrawWidth = this.iconWidth * scale;
        float iconDrawHeight = this.iconHeight * scale;
        float centerY = itemView.getTop() + (itemView.getHeight() / 2.0f);
        float right = itemView.getRight() - this.iconEndMargin;
        float left = right - iconDrawWidth;
        float halfHeight = iconDrawHeight / 2.0f;
        this.backgroundPaint.setAlpha(alpha);
        // The circle is centred on the icon and extends iconPadding beyond the icon's larger
        // half-dimension, using the same alpha as the icon.
        c.drawCircle((iconDrawWidth / 2.0f) + left, centerY, (Math.max(iconDrawWidth, iconDrawHeight) / 2.0f) + this.iconPadding, this.backgroundPaint);
        this.replyIcon.setAlpha(alpha);
        // A tint of -1 is opaque white.
        this.replyIcon.setTint(-1);
        this.replyIcon.setBounds((int) left, (int) (centerY - halfHeight), (int) right, (int) (centerY + halfHeight));
        this.replyIcon.draw(c);
        float currentAmount = Math.abs(clampedDx);
        // The pending state changes only while the finger is down. Frames in which the item
        // settles back after release keep whatever was decided last.
        if (isCurrentlyActive) {
            if (currentAmount >= this.triggerDistance) {
                this.replyPending = true;
                if (!this.hapticFired) {
                    this.hapticFired = true;
                    // Constant 6 is a context-click haptic and flag 2 ignores the global haptic
                    // setting.
                    itemView.performHapticFeedback(6, 2);
                }
            } else {
                this.replyPending = false;
                this.hapticFired = false;
            }
        }
    }
}
