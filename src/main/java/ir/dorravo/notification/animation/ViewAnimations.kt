/*
 * Builds two view animations: a vertical-only TranslateAnimation that is attached to the view but
 * not started, and a ValueAnimator that blends between two ARGB colors and paints each frame onto
 * the view's background. Neither function starts its animation, so the caller must do that.
 */
package ir.dorravo.notification.animation

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.TranslateAnimation

/**
 *   Creates a vertical translate animation and sets it on the view.
 */
internal fun View.createTranslateAnimation(
    fromY: Float,
    toY: Float,
    duration: Int,
    interpolator: Interpolator?,
    listener: Animation.AnimationListener?
): Animation = TranslateAnimation(
    0f, 0f,
    fromY, toY
).also {
    // The Int duration in milliseconds is widened to the Long the Animation API takes.
    it.duration = duration.toLong()
    it.interpolator = interpolator
    listener?.let { listenerValue -> it.setAnimationListener(listenerValue) }
    // Assigning to the view's animation attaches it without starting it.
    this.animation = it
}

/**
 *   Creates a color animator that updates the view's background color.
 */
internal fun View.animateViewColor(
    duration: Int,
    startColor: Int,
    endColor: Int,
    listener: Animator.AnimatorListener?
): ValueAnimator = ValueAnimator()
    .also {
        it.duration = duration.toLong()
        it.setIntValues(startColor, endColor)
        // ArgbEvaluator blends each color channel separately, unlike plain integer interpolation
        // of the packed color value.
        it.setEvaluator(ArgbEvaluator())
        it.addUpdateListener { valueAnimator ->
            setBackgroundColor(valueAnimator.animatedValue as Int)
        }
        listener?.let { listenerValue -> it.addListener(listenerValue) }
    }
