/*
 * Builds and shows the popup for an in-app message as a no-argument Kotlin function. When the
 * display holds a web view, the web view is wrapped in a transparent rounded CardView, which goes
 * into a new InAppMessageLayout padded by the display's padding, which goes into a transparent
 * RelativeLayout shown in a PopupWindow over the activity's root view. The new layouts and popup
 * are written back into the display's fields, so listeners and dismissal later act on them. If a
 * display listener is set, an entry animation picked by location runs and its end is reported
 * through CardAnimationListener, and notifyShown is called last.
 */
package ir.dorravo.notification.inappmessage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.PopupWindowCompat;

import ir.dorravo.notification.animation.SpringInterpolator;
import ir.dorravo.notification.animation.ViewAnimationsKt;
import ir.dorravo.notification.lifecycle.Alignment;
import ir.dorravo.notification.utils.ViewUtilsKt;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Needs the display to have a non-null current activity when invoked; otherwise the not-null check
 * throws NullPointerException.
 */
public final class ShowMessageAction extends Lambda implements Function0 {
    public final RelativeLayout.LayoutParams layoutParams;
    public final InAppMessageLayout.MessageParams params;
    public final Alignment.DisplayLocation position;
    public final InAppMessageDisplay inAppMessageDisplay;
    public final RelativeLayout.LayoutParams webViewParams;

    /**
     * The first LayoutParams goes to the web view and the second to the message layout, so their
     * order at call sites matters.
     */
    public ShowMessageAction(InAppMessageDisplay inAppMessageDisplay, RelativeLayout.LayoutParams layoutParams, RelativeLayout.LayoutParams layoutParams2, InAppMessageLayout.MessageParams messageParams, Alignment.DisplayLocation displayLocation) {
        // Arity 0 matches Function0, which invoke implements.
        super(0);
        this.inAppMessageDisplay = inAppMessageDisplay;
        this.webViewParams = layoutParams;
        this.layoutParams = layoutParams2;
        this.params = messageParams;
        this.position = displayLocation;
    }

    @Override
    public Object invoke() {
        PopupWindow popupWindow1;
        InAppMessageDisplay inAppMessageDisplay = this.inAppMessageDisplay;
        WebView webView = inAppMessageDisplay.webView;
        // Without a web view nothing is built or shown and the call just returns Unit.
        if (webView != null) {
            RelativeLayout.LayoutParams layoutParams = this.webViewParams;
            RelativeLayout.LayoutParams layoutParams2 = this.layoutParams;
            InAppMessageLayout.MessageParams messageParams = this.params;
            // This captured location only picks the entry animation; the card height and the popup
            // gravity read the display's own displayLocation field instead.
            Alignment.DisplayLocation displayLocation = this.position;



            webView.setLayoutParams(layoutParams);


            Context currentActivity = inAppMessageDisplay.currentActivity;
            Intrinsics.checkNotNull(currentActivity);
            // Every view built below uses the application context rather than the activity.
            Context context = currentActivity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(context, "currentActivity!!.applicationContext");

            InAppMessageLayout messageLayout = new InAppMessageLayout(context);
            inAppMessageDisplay.messageLayout = messageLayout;
            // A null value leaves the message layout with its default layout params.
            if (layoutParams2 != null) {
                Intrinsics.checkNotNull(messageLayout);
                messageLayout.setLayoutParams(layoutParams2);
            }

            InAppMessageLayout messageLayout1 = inAppMessageDisplay.messageLayout;
            Intrinsics.checkNotNull(messageLayout1);
            messageLayout1.setParams(messageParams);

            InAppMessageLayout messageLayout2 = inAppMessageDisplay.messageLayout;
            Intrinsics.checkNotNull(messageLayout2);
            messageLayout2.setListener(new LayoutEventHandler(inAppMessageDisplay));

            WebView webView1 = inAppMessageDisplay.webView;
            Intrinsics.checkNotNull(webView1);
            ViewParent parent = webView1.getParent();
            ViewGroup viewGroup = (ViewGroup)(parent instanceof ViewGroup ? parent : null);
            // A web view left in a parent from an earlier show must be detached before it can join
            // the card, since addView throws IllegalStateException for a view that already has a
            // parent.
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            CardView cardInAppMessage = new CardView(context);

            // The card always fills the width; its height fills the parent only for FULL_SCREEN
            // and wraps the web view otherwise.
            RelativeLayout.LayoutParams cardViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, inAppMessageDisplay.displayLocation ==
                    Alignment.DisplayLocation.FULL_SCREEN ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);

            cardViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            cardInAppMessage.setLayoutParams(cardViewParams);
            cardInAppMessage.setCardElevation(ViewUtilsKt.dpToPx(5));
            cardInAppMessage.setRadius(ViewUtilsKt.dpToPx(8));
            // With clipping off on the card, message layout and root, children may draw outside
            // their bounds, for example the 5 dp shadow or a card moved by the translate
            // animation.
            cardInAppMessage.setClipChildren(false);
            cardInAppMessage.setClipToPadding(false);
            cardInAppMessage.setPreventCornerOverlap(false);
            cardInAppMessage.setCardBackgroundColor(Color.TRANSPARENT);
            // The entry animation finds the card again through this tag with findViewWithTag.
            cardInAppMessage.setTag("IN_APP_MESSAGE_CARD_VIEW_TAG");
            cardInAppMessage.addView(inAppMessageDisplay.webView);

            InAppMessageLayout messageLayout3 = inAppMessageDisplay.messageLayout;
            if (messageLayout3 != null) {
                messageLayout3.setPadding(inAppMessageDisplay.paddingLeft, inAppMessageDisplay.paddingTop, inAppMessageDisplay.paddingRight, inAppMessageDisplay.paddingBottom);
                messageLayout3.setClipChildren(false);
                messageLayout3.setClipToPadding(false);
                messageLayout3.addView(cardInAppMessage);
            }


            RelativeLayout layout = new RelativeLayout(context);
            ViewCompat.setBackground(layout, new ColorDrawable(Color.TRANSPARENT));
            layout.setClipChildren(false);
            layout.setClipToPadding(false);
            layout.addView(inAppMessageDisplay.messageLayout);
            // Kept on the display so the background colour animation, and code that reads the
            // display later, can reach the root layout.
            inAppMessageDisplay.layout = layout;
            Intrinsics.checkNotNull(layout);

            // -1 equals MATCH_PARENT, so fullScreen fills both axes; otherwise the width comes
            // from the display and the height wraps the content, and the final true makes the
            // popup focusable.
            inAppMessageDisplay.popupWindow = new PopupWindow(layout, inAppMessageDisplay.fullScreen ? -1 :
                    inAppMessageDisplay.width, inAppMessageDisplay.fullScreen ? -1 : ViewGroup.LayoutParams.WRAP_CONTENT, true);

            PopupWindow popupWindow = inAppMessageDisplay.popupWindow;
            Intrinsics.checkNotNull(popupWindow);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            PopupWindow popupWindow2 = inAppMessageDisplay.popupWindow;
            Intrinsics.checkNotNull(popupWindow2);
            popupWindow2.setTouchable(true);
            PopupWindow popupWindow3 = inAppMessageDisplay.popupWindow;
            Intrinsics.checkNotNull(popupWindow3);
            // Lets the popup window extend past the screen edges instead of being pushed inside
            // them.
            popupWindow3.setClippingEnabled(false);
            int gravity;
            // fullScreen wins over location with gravity 0; otherwise TOP and BOTTOM pin to that
            // edge, centred horizontally, and CENTER or FULL_SCREEN set only horizontal centring.
            if (inAppMessageDisplay.fullScreen) {
                gravity = 0;
            } else if (inAppMessageDisplay.displayLocation == Alignment.DisplayLocation.TOP) {
                gravity = Gravity.TOP  | Gravity.CENTER_HORIZONTAL;
            } else if (inAppMessageDisplay.displayLocation == Alignment.DisplayLocation.BOTTOM) {
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            } else if (inAppMessageDisplay.displayLocation == Alignment.DisplayLocation.CENTER || inAppMessageDisplay.displayLocation == Alignment.DisplayLocation.FULL_SCREEN) {
                gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                // Any other location, including a null field, fails here before anything is shown.
                throw new NoWhenBranchMatchedException();
            }
            int layoutType;
            // The window type is set before showAtLocation, because a PopupWindow only applies it
            // when shown.
            if (inAppMessageDisplay.windowType.isOverlay()) {
                layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL ;
            } else {
                layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            }
            popupWindow1 = inAppMessageDisplay.popupWindow;
            Intrinsics.checkNotNull(popupWindow1);
            PopupWindowCompat.setWindowLayoutType(popupWindow1, layoutType);
            popupWindow = inAppMessageDisplay.popupWindow;
            Intrinsics.checkNotNull(popupWindow);
            Activity currentActivity1 = inAppMessageDisplay.currentActivity;
            Intrinsics.checkNotNull(currentActivity1);
            Window window = currentActivity1.getWindow();
            View decorView = window.getDecorView();
            View rootView = decorView.getRootView();
            // Offsets are 0,0, so placement comes from the gravity alone.
            popupWindow.showAtLocation(rootView, gravity, 0, 0);
            // Entry animation only runs when someone listens for display events
            if (inAppMessageDisplay.displayListener != null) {
                View messageLayout4 = inAppMessageDisplay.messageLayout;
                RelativeLayout layout1 = inAppMessageDisplay.layout;
                Intrinsics.checkNotNull(layout1);
                Intrinsics.checkNotNull(messageLayout4);
                // The cast needs the tagged view to be the CardView added above.
                final View cardAnimationTarget = messageLayout4.findViewWithTag("IN_APP_MESSAGE_CARD_VIEW_TAG");
                Intrinsics.checkNotNullExpressionValue(cardAnimationTarget, "messageView!!.findViewWi\u2026E_CARD_VIEW_TAG\n        )");
                final CardView card = (CardView) cardAnimationTarget;
                CardAnimationListener listener = new CardAnimationListener(card, inAppMessageDisplay);
                // Every branch builds its SpringInterpolator from these same two values.
                final double d = 0.1;
                final double d2 = 8.0;
                // The card starts above its place by the web view height plus top padding and
                // springs to 0 over 1000 ms; with height 300 and padding 20 it moves from -320 to
                // 0, and an unmeasured web view gives height 0.
                if (displayLocation == Alignment.DisplayLocation.TOP) {
                    WebView webView2 = inAppMessageDisplay.webView;
                    Intrinsics.checkNotNull(webView2);
                    int webViewHeight = webView2.getHeight();
                    int topPadding = inAppMessageDisplay.paddingTop;
                    Animation animation2 = ViewAnimationsKt.createTranslateAnimation(card, -webViewHeight - topPadding, 0.0f, 1000, new SpringInterpolator(d, d2), listener);
                    animation2.start();
                } else if (displayLocation == Alignment.DisplayLocation.BOTTOM) {
                    WebView webView3 = inAppMessageDisplay.webView;
                    Intrinsics.checkNotNull(webView3);
                    Animation animation3 = ViewAnimationsKt.createTranslateAnimation(card, webView3.getHeight() + inAppMessageDisplay.paddingBottom, 0.0f, 1000, new SpringInterpolator(d, d2), listener);
                    animation3.start();
                } else if (displayLocation == Alignment.DisplayLocation.CENTER || displayLocation == Alignment.DisplayLocation.FULL_SCREEN) {
                    Intrinsics.checkNotNull(messageLayout4);
                    SpringInterpolator springInterpolator = new SpringInterpolator(d, d2);
                    Intrinsics.checkNotNullParameter(messageLayout4, "<this>");
                    // Grows from 0 to full size on both axes; pivot type 1 is
                    // Animation.RELATIVE_TO_SELF, so 0.5 pivots on the layout's centre.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
                    scaleAnimation.setDuration(1000);
                    scaleAnimation.setInterpolator(springInterpolator);
                    scaleAnimation.setAnimationListener(listener);
                    messageLayout4.setAnimation(scaleAnimation);
                    // Fades the root background between the display's two colours over 400 ms
                    // while the 1000 ms scale runs.
                    ValueAnimator animation = ViewAnimationsKt.animateViewColor(layout1, 400, InAppMessageDisplay.colorFrom, InAppMessageDisplay.colorTo, null);
                    scaleAnimation.start();
                    animation.start();
                }
            }
            // Runs right after the popup is shown, without waiting for any entry animation to end.
            inAppMessageDisplay.notifyShown();
        }
        // Function0 must return a value, so Unit is returned whether or not anything was shown.
        return Unit.INSTANCE;
    }

}
