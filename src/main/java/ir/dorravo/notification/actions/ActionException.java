/*
 * Checked exception for failed notification actions; the message must be non-null, the cause may
 * be null.
 */
package ir.dorravo.notification.actions;

import kotlin.jvm.internal.Intrinsics;

public final class ActionException extends Exception {
    public ActionException(String message, Throwable cause) {
        super(message, cause);
        Intrinsics.checkNotNullParameter(message, "message");
    }
}
