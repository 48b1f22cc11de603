/*
 * Routes callbacks from an InAppMessageLayout back to its display: a dismissal is first reported
 * to the display listener and then dismisses the display, and the pause and resume callbacks write
 * the display's paused flag.
 */
package ir.dorravo.notification.inappmessage;

public final class LayoutEventHandler implements InAppMessageLayout.LayoutListener {
    public final InAppMessageDisplay inAppMessageDisplay;

    public LayoutEventHandler(InAppMessageDisplay inAppMessageDisplay) {
        this.inAppMessageDisplay = inAppMessageDisplay;
    }

    @Override
    public void onDismissed() {
        InAppMessageDisplay.DisplayListener displayListener = this.inAppMessageDisplay.displayListener;
        if (displayListener != null) {
            // The listener hears about the dismissal before the display's own dismiss runs.
            displayListener.onDismissed();
        }
        this.inAppMessageDisplay.dismiss(null);
    }

    @Override
    public void onPaused() {
        this.inAppMessageDisplay.paused = false;
    }

    @Override
    public void onResumed() {
        this.inAppMessageDisplay.paused = true;
    }
}
