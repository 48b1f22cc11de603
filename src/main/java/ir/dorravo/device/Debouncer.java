/*
 * Holds the shared state that DebounceCallback reads: the current key, which starts as an empty
 * string, an optional callback, and a fixed debounce time.
 */
package ir.dorravo.device;

import ir.dorravo.utils.common.Time;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class Debouncer {
    public final Time debounceTime;
    public String key = "";
    public Function0<Unit> callback;

    public Debouncer(Time debounceTime) {
        Intrinsics.checkNotNullParameter(debounceTime, "debounceTime");
        this.debounceTime = debounceTime;
    }
}
