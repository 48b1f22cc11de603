/*
 * Limits how often an action may run: tryPass succeeds only when at least intervalMs has passed on
 * the monotonic clock since the last success.
 */
package app.chat.adapter;

import android.os.SystemClock;

public final class ClickThrottle {
    private final long intervalMs;
    /**
     * Starts at 0, so the first call passes once the clock reads at least intervalMs.
     */
    private long lastTickMs;
    
    public ClickThrottle(long intervalMs) {
        super();
        this.intervalMs = intervalMs;
    }
    
    // Returns true at most once per interval.
    public final boolean tryPass() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastTickMs < intervalMs) {
            return false;
        }
        lastTickMs = now;
        return true;
    }
}
