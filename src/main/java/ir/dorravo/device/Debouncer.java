package ir.dorravo.device;

import ir.dorravo.utils.common.Time;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import vi.s_2;

public final class Debouncer {
    public final Time debounceTime;
    /**
     * Starts empty, so a callback scheduled with an empty key would match before any key is set.
     */
    public String key = "";
    public Function0<Unit> callback;

    public Debouncer(Time debounceTime) {
        s_2.f(debounceTime, "debounceTime");
        this.debounceTime = debounceTime;
    }
}
