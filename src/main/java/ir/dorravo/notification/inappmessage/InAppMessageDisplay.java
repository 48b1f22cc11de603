/*
 * The display is built with a web view and its content. show() records the activity, registers an
 * ActivityWatcher in InAppMessageLifecycle's shared listener map, and then either defers itself
 * while a dialog fragment is open or posts a ShowMessageAction to the decor view. That action, the
 * layout handler and the animator listener receive this object and share its public fields.
 * notifyShown() starts the timed dismissal, and dismiss() fades the card out before onDismissed()
 * tears it down. Two flags make dismissal one-shot, so the order of timer, drag and open calls
 * does not matter.
 */
package ir.dorravo.notification.inappmessage;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ir.dorravo.notification.inapp.InAppMessageContent;
import ir.dorravo.notification.lifecycle.Alignment;
import ir.dorravo.notification.lifecycle.FragmentDetachCallback;
import ir.dorravo.notification.lifecycle.InAppMessageDisplayClassName;
import ir.dorravo.notification.lifecycle.InAppMessageLifecycle;
import ir.dorravo.notification.utils.ViewUtilsKt;

/**
 * Shows one in-app message's web view in a card, in a popup window over the current activity
 * ({@link ShowMessageAction}), and takes it away again: after the content's display duration, when
 * dragged away, or when asked. While a dialog fragment is on the activity the message waits for it
 * to go; when the activity stops, the popup goes with it and comes back over the next activity.
 */
public final class InAppMessageDisplay {
    /** Backdrop colours at the start and the end of a centred or full-screen message's entry. */
    public static final int colorFrom = Color.TRANSPARENT;
    public static final int colorTo = Color.argb(0xBB, 0, 0, 0);

    public WebView webView;
    /**
     * The activity from the latest show(). ActivityWatcher compares stopped activities against it.
     */
    public Activity currentActivity;
    public InAppMessageLayout messageLayout;
    /**
     * Null until the card is built. While it is null, dismiss() skips the fade and finishes at
     * once.
     */
    public RelativeLayout layout;
    /**
     * Null whenever nothing is on screen. It is cleared on dismissal and when the activity stops.
     */
    public PopupWindow popupWindow;
    public final Alignment.DisplayLocation displayLocation;
    /** Full screen and centred messages cover the screen with a backdrop. */
    public final boolean fullScreen;
    public final WindowType windowType;
    /**
     * Screen width in pixels, read again from each activity passed to show().
     */
    public int width;
    /**
     * The four paddings are the card's margins: 24 dp each, or 0 on the sides whose margin the
     * style removes.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public DisplayListener displayListener;
    /** Set by {@link LayoutEventHandler}: false while the message is held by a touch, true otherwise. */
    public boolean paused = true;
    /**
     * Carries the deferred show() while a dialog fragment blocks the message.
     */
    public final LifecycleHolder lifecycleHolder = new LifecycleHolder();

    private final InAppMessageContent content;
    /**
     * A main-looper handler, so the timed dismissal and its retries run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so that removeCallbacks cancels exactly the pending timeout.
     */
    private final Runnable timedDismiss = this::onDisplayTimeOver;
    /**
     * dismissing is set when the fade starts and dismissed when the popup is gone. Together they
     * let dismissal happen only once.
     */
    private boolean dismissing;
    private boolean dismissed;

    public InAppMessageDisplay(WebView webView, InAppMessageContent content) {
        this.webView = webView;
        this.content = content;
        this.displayLocation = content.getPosition();
        this.fullScreen = displayLocation == Alignment.DisplayLocation.CENTER || displayLocation == Alignment.DisplayLocation.FULL_SCREEN;
        // A missing style or a missing flag counts as false, since Boolean.TRUE.equals accepts
        // null.
        boolean noWidthMargin = content.getStyle() != null && Boolean.TRUE.equals(content.getStyle().getRemoveWidthMargin());
        boolean noHeightMargin = content.getStyle() != null && Boolean.TRUE.equals(content.getStyle().getRemoveHeightMargin());
        // Without margins the content bleeds to the screen edges, which only a panel window allows.
        this.windowType = noWidthMargin && noHeightMargin ? WindowType.OVERLAY : WindowType.ATTACHED;
        // For example, with removeWidthMargin true and removeHeightMargin false, left and right
        // are 0 and top and bottom are 24 dp. The window stays ATTACHED, because only removing
        // both margins gives OVERLAY.
        int margin = (int) ViewUtilsKt.dpToPx(24);
        paddingLeft = paddingRight = noWidthMargin ? 0 : margin;
        paddingTop = paddingBottom = noHeightMargin ? 0 : margin;
    }

    /** Shows the message over [activity] once its window is laid out, or once its open dialog fragment goes. */
    public void show(Activity activity) {
        // Recorded first, so that ActivityWatcher reacts only to the stop of this activity.
        currentActivity = activity;
        width = activity.getResources().getDisplayMetrics().widthPixels;
        // The key is one fixed name, so each show() replaces any earlier watcher, including the
        // one that called show() from available().
        InAppMessageLifecycle.activityAvailabilityListeners.put(InAppMessageDisplayClassName.name, new ActivityWatcher());
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // Any dialog fragment stops the showing: the call is stored and this method returns
            // before any view is built. When the held runnable runs, show() starts over and checks
            // for dialogs again.
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof DialogFragment) {
                    lifecycleHolder.held = () -> show(activity);
                    fragmentManager.registerFragmentLifecycleCallbacks(new FragmentDetachCallback(fragmentManager, this), false);
                    return;
                }
            }
        }
        // FULL_SCREEN fills the height and other placements wrap the content. The web view and the
        // card share the same width and height rules.
        int height = displayLocation == Alignment.DisplayLocation.FULL_SCREEN ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // CENTER and FULL_SCREEN both fall through to centring.
        if (displayLocation == Alignment.DisplayLocation.TOP) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (displayLocation == Alignment.DisplayLocation.BOTTOM) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        // A top banner is dragged away upwards, any other message downwards.
        InAppMessageLayout.MessageParams params = new InAppMessageLayout.MessageParams(content.isDragDismissEnabled(),
                displayLocation == Alignment.DisplayLocation.TOP ? -1 : 1, (int) ViewUtilsKt.dpToPx(60));
        ShowMessageAction action = new ShowMessageAction(this, webViewParams, layoutParams, params, displayLocation);
        // The action runs later from the decor view's queue on the main thread, not inside this
        // call.
        activity.getWindow().getDecorView().post(action::invoke);
    }

    /** Called once the popup is on screen: tells the listener and starts the display duration. */
    public void notifyShown() {
        if (displayListener != null) displayListener.onDisplay();
        // The duration is in milliseconds, as postDelayed expects. A null, zero or negative value
        // means the message stays until dismissed another way; for example, 5000 dismisses it 5 s
        // after showing.
        Long duration = content.getDisplayDuration();
        if (duration != null && duration > 0) handler.postDelayed(timedDismiss, duration);
    }

    /** The user opened the message (followed a link in it): tells the listener and takes it away. */
    public void open() {
        if (displayListener != null) displayListener.onOpen();
        // With a null listener, only the display listener hears of the dismissal.
        dismiss(null);
    }

    /** Fades the message out, then {@link AnimatorEndListener} finishes the dismissal and tells [listener]. */
    public void dismiss(Alignment.DismissListener listener) {
        if (dismissing || dismissed) return;
        dismissing = true;
        // Stops a pending timeout so that it does not fire during the fade.
        handler.removeCallbacks(timedDismiss);
        // The card is not built yet, so there is nothing to fade.
        if (layout == null) {
            onDismissed();
            if (listener != null) listener.onDismiss();
            return;
        }
        // Fades from opaque to transparent over 400 ms before the popup is removed.
        ObjectAnimator fade = ObjectAnimator.ofFloat(layout, View.ALPHA, 1f, 0f);
        fade.setDuration(400);
        fade.addListener(new AnimatorEndListener(this, listener));
        fade.start();
    }

    /** Takes the popup away and tells the listener the message was dismissed; runs once. */
    public void onDismissed() {
        // Reached both directly and after the fade. The flag keeps the teardown and the listener
        // call to a single run.
        if (dismissed) return;
        dismissed = true;
        handler.removeCallbacks(timedDismiss);
        // Unregistering stops ActivityWatcher from putting the message up again over a later
        // activity.
        InAppMessageLifecycle.activityAvailabilityListeners.remove(InAppMessageDisplayClassName.name);
        if (popupWindow != null) popupWindow.dismiss();
        popupWindow = null;
        if (displayListener != null) displayListener.onDismiss();
    }

    private void onDisplayTimeOver() {
        // Held by a touch: wait a second more.
        if (!paused) {
            // Retries every 1000 ms for as long as paused stays false. Dismissal happens only on a
            // check that finds it true.
            handler.postDelayed(timedDismiss, 1000);
        } else {
            dismiss(null);
        }
    }

    /** Where the popup window is placed: attached to the activity's window, or as a panel over it. */
    public enum WindowType {
        ATTACHED, OVERLAY;

        public boolean isOverlay() {
            return this == OVERLAY;
        }
    }

    /** Holds back the showing of the message until released. */
    public static final class LifecycleHolder {
        Runnable held;

        public void release() {
            // Clears held before running it, so a run that holds again keeps its new runnable and
            // a second release() does nothing.
            Runnable run = held;
            held = null;
            if (run != null) run.run();
        }
    }

    /** Told of the message's display events. */
    public interface DisplayListener {
        void onDisplay();

        void onOpen();

        void onDismiss();

        /**
         * The remaining events are optional, and implementers override only the ones they use.
         */
        default void onCardAnimationEnd() {
        }

        default void onDismissed() {
        }

        default void onDismissAnimationEnd() {
        }
    }

    /** Takes the popup down with its activity and puts it up again over the next one. */
    private final class ActivityWatcher implements InAppMessageLifecycle.ActivityAvailabilityListener {
        /**
         * True only between this activity's stop taking the popup down and the next available
         * activity.
         */
        private boolean waiting;

        @Override
        public void available(Activity activity) {
            // A message that was dismissed or was fading while away is not shown again. For
            // example, activity A stops with the popup up, so the popup is dismissed and waiting
            // is set; when B becomes available, show(B) puts the message up over B.
            if (waiting && !dismissed && !dismissing) {
                waiting = false;
                show(activity);
            }
        }

        @Override
        public void stopped(Activity activity) {
            // Stops of other activities, or stops while nothing is on screen, are ignored.
            if (activity == currentActivity && popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
                waiting = true;
            }
        }
    }
}
