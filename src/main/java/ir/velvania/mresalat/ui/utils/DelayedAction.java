/*
 * Runs one block on the main thread after a delay, holding at most one pending block at a time.
 * Scheduling cancels any earlier pending block. After the block runs, the handler and runnable
 * references are dropped, so a later cancel does nothing.
 */
package ir.velvania.mresalat.ui.utils;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DelayedAction {
    private Handler handler;
    private Runnable pendingRunnable;

    private final void clear() {
        this.handler = null;
        this.pendingRunnable = null;
    }

    /**
     * The block runs first, then the owner forgets its handler and runnable, so a finished action
     * no longer counts as pending.
     */
    private static final void runAndReset(Function0<Unit> block, DelayedAction owner) {
        block.invoke();
        owner.clear();
    }

    public final void cancel() {
        Handler handler = this.handler;
        if (handler != null) {
            Runnable pendingRunnable = this.pendingRunnable;
            if (pendingRunnable == null) {
                return;
            } else {
                handler.removeCallbacks(pendingRunnable);
            }
        }
        clear();
    }

    public final void schedule(long delayMs, final Function0<Unit> block) {
        cancel();
        Handler handler = new Handler(Looper.getMainLooper());
        this.handler = handler;
        // The runnable captures this instance so that it can reset its state after running.
        this.pendingRunnable = () -> DelayedAction.runAndReset(block, this);
        Handler handler2 = this.handler;
        if (handler2 != null) {
            Runnable runnable = this.pendingRunnable;
            handler2.postDelayed(runnable, delayMs);
        }
    }
}
