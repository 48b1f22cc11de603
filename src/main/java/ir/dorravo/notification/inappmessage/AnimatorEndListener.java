/*
 * Reacts to the end of an Animator by telling the in-app message display it was dismissed, then
 * notifying the display's listener that the dismiss animation ended, then running the optional
 * dismiss callback given at construction. Either listener may be null and is then skipped, but the
 * display's onDismissed call runs in every case and runs first.
 */
package ir.dorravo.notification.inappmessage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ir.dorravo.notification.lifecycle.Alignment;

import kotlin.jvm.internal.Intrinsics;

public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final Alignment.DismissListener onEnd;
    public final InAppMessageDisplay inAppMessage;

    public AnimatorEndListener(InAppMessageDisplay inAppMessageDisplay, Alignment.DismissListener dismissListener) {
        this.inAppMessage = inAppMessageDisplay;
        this.onEnd = dismissListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        InAppMessageDisplay inAppMessageDisplay = this.inAppMessage;
        inAppMessageDisplay.onDismissed();
        InAppMessageDisplay.DisplayListener displayListener = inAppMessageDisplay.displayListener;
        if (displayListener != null) {
            displayListener.onDismissAnimationEnd();
        }
        // onEnd is supplied by whoever built this listener; null means nothing runs after the
        // display listener.
        Alignment.DismissListener dismissListener = this.onEnd;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
