/*
 * Closes a Closeable at the end of a block and, when an earlier failure is passed in, keeps that
 * failure as the main error.
 */
package app.util.io;

import java.io.Closeable;

import kotlin.ExceptionsKt;

public abstract class CloseableUtilKt {

    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    // With a pending cause, a close failure is attached to that cause as
                    // suppressed and swallowed, so cause stays the error to report.
                    try {
                        closeable.close();
                    } catch (Throwable closeException) {
                        ExceptionsKt.addSuppressed(cause, closeException);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including a checked IOException from close, leaves through sneakyThrow
            // unwrapped, although this method declares no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
