/*
 * Calls create on the provider once and wraps the resulting DispatcherScope in a new ScopeHolder.
 */
package app.scope;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class ScopeWrapper {
    @NotNull
    public static final ScopeHolder toHolder(@NotNull ScopeProvider $this$toHolder) {
        Intrinsics.checkNotNullParameter($this$toHolder, "<this>");
        return new ScopeHolder($this$toHolder.create());
    }
}
