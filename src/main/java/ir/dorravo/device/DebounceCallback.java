/*
 * Wraps a Debouncer with the key it had when this callback was created. When invoked, it runs the
 * debouncer's callback only if the debouncer's key still equals that captured key, so any later
 * key change turns older instances into no-ops.
 */
package ir.dorravo.device;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Calls the debouncer's callback only if its key still matches the scheduled one.
 */
public final class DebounceCallback extends Lambda implements Function0 {
    public final Debouncer debouncer;
    public final String scheduledKey;

    public DebounceCallback(final Debouncer debouncer, String scheduledKey) {
        super(0);
        this.debouncer = debouncer;
        this.scheduledKey = scheduledKey;
    }

    @Override
    public final Object invoke() {
        // The key is compared at call time, not at creation time: for example, captured "a" while
        // the key is now "b" means nothing runs.
        if (Intrinsics.areEqual(this.debouncer.key, this.scheduledKey)) {
            Function0<Unit> callback = this.debouncer.callback;
            // A null callback is skipped silently.
            if (callback != null) {
                callback.invoke();
            }
        }
        return Unit.INSTANCE;
    }
}
