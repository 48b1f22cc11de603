/*
 * One-argument Kotlin function that logs a Throwable under the Messaging tag. The Throwable is
 * wrapped in a MessageHandlingException whose text ends with the type number of the parser given
 * at construction.
 */
package ir.dorravo.notification.downstream;

import ir.dorravo.internal.log.Mlog;
import ir.dorravo.notification.messaging.MessageHandlingException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MessageTypeErrorLogger extends Lambda implements Function1 {
    public final MessageParser parser;
    
    public MessageTypeErrorLogger(MessageParser parser) {
        super(1);
        this.parser = parser;
    }
    
    @Override
    public Object invoke(Object o) {
        // The argument must be a Throwable, so any other type fails the cast and null fails the
        // parameter check, before anything is logged. It returns Unit so it can serve as a Kotlin
        // function that returns nothing.
        Throwable it = (Throwable) o;
        Intrinsics.checkParameterIsNotNull(it, "it");
        Mlog.INSTANCE.error("Messaging",
                new MessageHandlingException(Intrinsics.stringPlus("Unhandled error occurred while handling message t", Integer.valueOf(parser.type)), it));
        return Unit.INSTANCE;
    }
}
