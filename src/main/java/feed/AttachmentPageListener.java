/*
 * Detects a double tap on an attachment page, plays a grow-then-shrink animation of the post's
 * large like icon, and reports the post through the holder's big-like callback. The tap time is
 * shared through a Ref.LongRef that bind creates. onItemClick runs the 800 ms scale-up and posts
 * playBounceAnimation 1000 ms later on the icon. That method shrinks the icon and calls the
 * callback, and LikeAnimationEndListener hides the icon when the shrink ends.
 */
package feed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import ir.velvania.mresalat.ui.api.postgetmodel.GramHomeResponsePostsModel;
import ir.velvania.mresalat.ui.api.postgetmodel.IdUrl;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

// Listener for attachment view pager gestures: a double tap plays the like animation
public final class AttachmentPageListener implements PostAttachmentAdapter.AttachmentClickListener {
        final PostViewHolder holder;
        final GramHomeResponsePostsModel postModel;
        /**
         * Holds the previous tap time and is written on every tap; its default of 0 means the
         * first tap is never within 200 ms.
         */
        final Ref.LongRef lastClickTime;

        AttachmentPageListener(
                Ref.LongRef lastClickTime,
                PostViewHolder holder,
                GramHomeResponsePostsModel postModel

        ) {
            this.lastClickTime = lastClickTime;
            this.holder = holder;
            this.postModel = postModel;
        }

        @Override
        public void onItemClick(int pos, IdUrl it) {
            Intrinsics.checkNotNullParameter(it, "it");

            long currentTime = System.currentTimeMillis();

            // A second tap within 200 ms counts as a double tap
            if (currentTime - lastClickTime.element < 200) {
                // The icon is made visible here and is hidden only when the later scale-down
                // animation ends.
                holder.getBinding().bigLikeIcon.setVisibility(View.VISIBLE);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                        holder.getBinding().bigLikeIcon,
                        "scaleX",
                        1.0f,
                        Float.valueOf(1.5f));
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                        holder.getBinding().bigLikeIcon,
                        "scaleY",
                        1.0f,
                        Float.valueOf(1.5f));
                // A tension of 5 pushes the scale past its end value before it settles, and the
                // same interpolator is reused for the scale-down.
                OvershootInterpolator bounce = new OvershootInterpolator(5.0f);
                AnimatorSet set = new AnimatorSet();
                set.play(scaleX).with(scaleY);
                set.setDuration(800);
                set.setInterpolator(bounce);
                set.start();
                // The 1000 ms delay is 200 ms longer than the 800 ms scale-up, so the icon rests
                // at 1.5 before shrinking.
                holder.getBinding().bigLikeIcon.postDelayed(() -> {
                    playBounceAnimation(holder, postModel, bounce);
                }, 1000);
            }

            // Each tap is judged against the one just before it, so taps at 1000, 1150 and 1300 ms
            // each count as a double tap.
            lastClickTime.element = currentTime;
        }

        /**
         * Shrinks the icon from 1.5 to 0 over 500 ms. The big-like callback runs as soon as the
         * shrink starts, not when it ends.
         */
        private static final void playBounceAnimation(PostViewHolder holder, GramHomeResponsePostsModel postModel, OvershootInterpolator bounce) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            Intrinsics.checkNotNullParameter(postModel, "postModel");
            Intrinsics.checkNotNullParameter(bounce, "bounce");
            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(
                    holder.getBinding().bigLikeIcon,
                    "scaleX",
                    1.5f,
                    Float.valueOf(0.0f));
            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(
                    holder.getBinding().bigLikeIcon,
                    "scaleY",
                    1.5f,
                    Float.valueOf(0.0f));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleDownX).with(scaleDownY);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(bounce);
            animatorSet.addListener((Animator.AnimatorListener) new LikeAnimationEndListener(holder));
            animatorSet.start();
            holder.getOnItemBigLiked().invoke(
                    postModel);
        }
    }
