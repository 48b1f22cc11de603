/*
 * Keeps one DispatcherScope behind a read-only getter; nothing here closes or replaces it.
 */
package app.scope;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the one scope created for it; closing that scope stays with the holder's owner.
 */
public final class ScopeHolder {
    @NotNull
    private final DispatcherScope scope;

    public ScopeHolder(@NotNull DispatcherScope scope) {
        // Throws on a null argument, so getScope never returns null.
        Intrinsics.checkNotNullParameter(scope, "scope");
        this.scope = scope;
    }

    @NotNull
    public final DispatcherScope getScope() {
        return this.scope;
    }
}
