/*
 * Plays an entry animation for a view on its first layout pass. It makes the view visible, then
 * runs a circular reveal from its centre together with a scale and fade animation; both last 300
 * ms and use the same overshoot curve.
 */
package app.chat.adapter;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;

public final class RevealOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View view;

    RevealOnLayoutListener(View view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the animation plays only once and later layout passes do not restart
        // it.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.view.setVisibility(View.VISIBLE);
        int cx = this.view.getWidth() / 2;
        int cy = this.view.getHeight() / 2;
        // Uses the full diagonal, which is twice the needed half-diagonal: for 300 x 400 the
        // radius is 500, enough to cover the corners.
        float finalRadius = (float) Math.hypot((double) this.view.getWidth(), (double) this.view.getHeight());
        Animator animator = ViewAnimationUtils.createCircularReveal(this.view, cx, cy, 0.0f, finalRadius);
        animator.setDuration(300);
        animator.setInterpolator(new OvershootInterpolator(1.2f));
        // The start values are set before either animation starts; animate() then brings scale and
        // alpha to 1 over the same 300 ms as the reveal.
        this.view.setScaleX(0.6f);
        this.view.setScaleY(0.6f);
        this.view.setAlpha(0.0f);
        animator.start();
        this.view.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(300).setInterpolator(new OvershootInterpolator(1.2f)).start();
    }
}
