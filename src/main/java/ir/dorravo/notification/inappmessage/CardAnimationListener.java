/*
 * Passes the end of the card's entry animation on to the display's listener through
 * onCardAnimationEnd, while the start and repeat callbacks only check that their argument is
 * non-null.
 */
package ir.dorravo.notification.inappmessage;

import android.view.animation.Animation;

import androidx.cardview.widget.CardView;

import kotlin.jvm.internal.Intrinsics;

public final class CardAnimationListener implements Animation.AnimationListener {
    public final CardView card;
    public final InAppMessageDisplay inAppMessageDisplay;

    public CardAnimationListener(CardView cardView, InAppMessageDisplay inAppMessageDisplay) {
        this.card = cardView;
        this.inAppMessageDisplay = inAppMessageDisplay;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        // The listener is read when the animation ends, not at construction, so a listener set or
        // cleared on the display in the meantime is the one used.
        InAppMessageDisplay.DisplayListener displayListener = this.inAppMessageDisplay.displayListener;
        if (displayListener != null) {
            displayListener.onCardAnimationEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
    }
}
