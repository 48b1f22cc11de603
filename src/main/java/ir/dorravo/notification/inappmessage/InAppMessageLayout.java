/*
 * Turns raw touch events into three listener calls. onPaused fires on every touch down, onResumed
 * when a touch ends without dismissal, and onDismissed when a drag ends far enough out.
 * InAppMessageDisplay supplies its MessageParams. Positions use raw screen Y, so moving the view
 * during a drag does not shift the measurement.
 */
package ir.dorravo.notification.inappmessage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * The frame around an in-app message's card. A touch holds the message (its timed dismissal waits)
 * until released; where dragging is allowed, a drag in the message's direction past the dismiss
 * distance dismisses it, a shorter one puts it back.
 */
public final class InAppMessageLayout extends RelativeLayout {
    /**
     * Dragging stays off until setParams is called.
     */
    private MessageParams params = new MessageParams(false, 1, 0);
    private LayoutListener listener;
    /**
     * The least movement that counts as a drag, taken from the system's scaled touch slop.
     */
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public InAppMessageLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setParams(MessageParams params) {
        this.params = params;
    }

    public void setListener(LayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Children such as the web view get the touch until a drag starts. From then on, the layout
     * takes the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        // Always claims the event, so the layout keeps receiving the rest of the gesture.
        return true;
    }

    private void track(MotionEvent event) {
        // Measured from the last ACTION_DOWN. On a down event it is computed against the old point
        // and not used.
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                if (listener != null) listener.onPaused();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a drag towards the message's own edge moves it.
                if (params.dragEnabled && dy * params.dragDirection > touchSlop) dragging = true;
                // Moving back past the start point pins the card at 0 rather than pushing it the
                // other way.
                if (dragging) setTranslationY(dy * params.dragDirection > 0 ? dy : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is handled like a release. With a 120 px dismiss distance, a 90 px drag
                // goes back to 0 and resumes, while a 130 px drag dismisses.
                boolean dismiss = dragging && dy * params.dragDirection >= params.dismissDistance;
                dragging = false;
                if (listener == null) break;
                if (dismiss) {
                    listener.onDismissed();
                } else {
                    setTranslationY(0);
                    listener.onResumed();
                }
                break;
            default:
                break;
        }
    }

    /** Told when the message is held, released, or dragged away. */
    public interface LayoutListener {
        void onDismissed();

        void onPaused();

        void onResumed();
    }

    /** Whether the message may be dragged away, towards which edge (-1 up, 1 down) and how far (px). */
    public static final class MessageParams {
        public final boolean dragEnabled;
        public final int dragDirection;
        public final int dismissDistance;

        public MessageParams(boolean dragEnabled, int dragDirection, int dismissDistance) {
            this.dragEnabled = dragEnabled;
            this.dragDirection = dragDirection;
            this.dismissDistance = dismissDistance;
        }
    }
}
