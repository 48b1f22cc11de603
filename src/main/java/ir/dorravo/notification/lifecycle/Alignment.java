/*
 * Holds one message's display state in public fields. MessageAdapter creates it, has the component
 * inject messageSender and moshi, and then sets activity and webView. The nested types name the
 * screen placements and the dismissal callback used by InAppMessageDisplay.
 */
package ir.dorravo.notification.lifecycle;

import android.app.Activity;
import android.webkit.WebView;

import ir.dorravo.internal.MetrixInternals;
import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.notification.component.NotificationComponent;
import ir.dorravo.notification.downstream.NotificationTracker;
import ir.dorravo.notification.messages.downstream.InAppMessage;

/**
 * Manages the web view showing one in-app message over the current activity; its tracker and
 * Moshi are set by the notification component.
 */
public final class Alignment {

    /** Prefix of the lifecycle event sent when a message is clicked, followed by its id. */
    public static final String CLICK_PREFIX = "click_";

    public final InAppMessage message;
    public NotificationTracker messageSender;
    public MetrixMoshi moshi;
    public Activity activity;
    public WebView webView;

    public Alignment(InAppMessage message) {
        this.message = message;
    }

    /** The registered notification component; fails when the module was not initialised. */
    public static NotificationComponent getContainerComponent() {
        // The component is looked up on every call. When none is registered, this throws rather
        // than returning null, so callers need no null check.
        NotificationComponent component = MetrixInternals.INSTANCE.getComponent(NotificationComponent.class);
        if (component == null) throw new IllegalStateException("Notification component not found");
        return component;
    }

    /** Where on the screen an in-app message is placed. */
    public enum DisplayLocation {
        TOP, BOTTOM, CENTER, FULL_SCREEN
    }

    /** Told once a message has been dismissed. */
    public interface DismissListener {
        void onDismiss();
    }
}
