/*
 * Turns GestureDetector callbacks into caller-supplied actions: a touch down runs onFingerHold and
 * a downward fling runs onSwipeDown. onDown claims every gesture, so the detector keeps reporting
 * the events that later form a fling. The remaining callbacks do nothing and return false.
 */
package ir.velvania.mresalat.ui.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeGestureListener implements GestureDetector.OnGestureListener {

    private final Function0<Unit> onFingerHold;

    private final Function0<Unit> onFingerRelease;

    private final Function0<Unit> onSwipeDown;
    /**
     * Both thresholds are compared with absolute values: the distance in pixels of the finger's
     * travel, and the velocity that onFling receives.
     */
    private final int minSwipeDistance = 100;
    private final int minSwipeVelocity = 100;

    public SwipeGestureListener(Function0<Unit> onSwipeDown, Function0<Unit> onFingerHold, Function0<Unit> onFingerRelease) {
        Intrinsics.checkNotNullParameter(onSwipeDown, "onSwipeDown");
        Intrinsics.checkNotNullParameter(onFingerHold, "onFingerHold");
        Intrinsics.checkNotNullParameter(onFingerRelease, "onFingerRelease");
        this.onSwipeDown = onSwipeDown;
        this.onFingerHold = onFingerHold;
        this.onFingerRelease = onFingerRelease;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onDown(MotionEvent p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        this.onFingerHold.invoke();
        // Returning true is what lets the caller keep passing this gesture's later events to the
        // detector.
        return true;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(e2, "e2");
        // Without the start event no distance can be measured, so the fling is not handled.
        if (e1 == null) {
            return false;
        }
        float y = e2.getY() - e1.getY();
        float x = e2.getX() - e1.getX();
        // Mostly vertical, long and fast enough, and moving downwards
        if (Math.abs(y) > Math.abs(x) && Math.abs(y) > this.minSwipeDistance && Math.abs(velocityY) > this.minSwipeVelocity && y > 0.0f) {
            // Example: start (50, 200), end (80, 350), velocityY 500 gives y = 150 and x = 30,
            // which passes every test; the same drag upwards gives y = -150 and fails.
            this.onSwipeDown.invoke();
            return true;
        }
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public void onLongPress(MotionEvent p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onScroll(MotionEvent p0, MotionEvent p1, float p2, float p3) {
        Intrinsics.checkNotNullParameter(p1, "p1");
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public void onShowPress(MotionEvent p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onSingleTapUp(MotionEvent p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return false;
    }
}
