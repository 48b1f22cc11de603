/*
 * Stateless singleton Kotlin function that logs any Throwable under the Messaging tag. The
 * Throwable is wrapped in a MessageHandlingException with a fixed text and no message type, and
 * the function then returns Unit.
 */
package ir.dorravo.notification.downstream;

import ir.dorravo.internal.log.Mlog;
import ir.dorravo.notification.messaging.MessageHandlingException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UnhandledErrorLogger extends Lambda implements Function1 {
    
    public static final UnhandledErrorLogger INSTANCE = new UnhandledErrorLogger();
    
    public UnhandledErrorLogger() {
        super(1);
    }
    
    @Override
    public Object invoke(Object o) {
        Throwable it = (Throwable) o;
        // Null fails the parameter check and a non-Throwable fails the cast before anything is
        // logged.
        Intrinsics.checkParameterIsNotNull(it, "it");
        Mlog.INSTANCE.error("Messaging", new MessageHandlingException("Unhandled error occurred while handling message", it));
        return Unit.INSTANCE;
    }
}
