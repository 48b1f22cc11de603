/*
 * A singleton whose fail method never returns: it always throws a RuntimeException that carries
 * the given message.
 */
package app.scope;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ErrorThrower {
    public static final ErrorThrower INSTANCE = new ErrorThrower();

    private ErrorThrower() {
    }

    @NotNull
    public final Void fail(@NotNull String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        throw new RuntimeException(message);
    }
}
