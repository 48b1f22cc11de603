package ir.dorravo.notification.actions;

import vi.Intrinsics;

/**
 * Raised when a notification action cannot run; the message must be non-null.
 */
public final class ActionException extends Exception {
    public ActionException(String message, Throwable cause) {
        super(message, cause);
        Intrinsics.f(message, "message");
    }
}
