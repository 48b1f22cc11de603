package ir.velvania.mresalat;

import androidx.lifecycle.Observer;

import ji.c_2;

import kotlin.jvm.functions.Function1;

import vi.m_2;
import vi.s_2;

// Adapts a Kotlin function to an Observer
final class EventCallbackObserver implements Observer, m_2 {
    private final Function1 function;

    EventCallbackObserver(Function1 function1) {
        s_2.f(function1, "function");
        this.function = function1;
    }

    @Override
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    @Override
    public final boolean equals(Object obj) {
        // Only an object that is both an Observer and an m_2 can be equal; anything else returns
        // false.
        if (!(obj instanceof Observer) || !(obj instanceof m_2)) {
            return false;
        }
        // Adapters are equal when they wrap the same function, which lets an observer be matched
        // and removed.
        return s_2.a(getFunctionDelegate(), ((m_2) obj).getFunctionDelegate());
    }

    @Override
    public final c_2 getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final int hashCode() {
        // Kept consistent with equals by hashing the same delegate.
        return getFunctionDelegate().hashCode();
    }
}
