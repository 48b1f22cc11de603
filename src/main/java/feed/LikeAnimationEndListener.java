package feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Listener to manage the end of the animation, hiding the like icon.
 */
public final class LikeAnimationEndListener extends AnimatorListenerAdapter {

    /**
     * Hides the big-like icon when the shrink animation ends, ready for the next double tap.
     */
    final PostViewHolder holder;

    LikeAnimationEndListener(PostViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");

        // Hide the like icon after the animation completes
        holder.getBinding().bigLikeIcon.setVisibility(View.GONE);
    }
}
