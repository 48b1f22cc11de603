/*
 * Kotlin error callback that PostOffice.subscribe builds for each parser and passes to keepDoing.
 * It logs the Throwable under the Messaging tag, wrapped in a MessageHandlingException tagged with
 * that parser's type.
 */
package ir.dorravo.notification.downstream;

import ir.dorravo.internal.log.Mlog;
import ir.dorravo.notification.messaging.MessageHandlingException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ParseErrorLogger extends Lambda implements Function1 {
    public final MessageParser messageParser;
    
    public ParseErrorLogger(MessageParser messageParser) {
        super(1);
        this.messageParser = messageParser;
    }
    
    @Override
    public Object invoke(Object o) {
        Throwable it = (Throwable) o;
        Intrinsics.checkParameterIsNotNull(it, "it");
        // stringPlus appends the type's decimal string to the fixed text; for example, a parser of
        // type 7 produces the text followed by 7.
        Mlog.INSTANCE.error("Messaging",
                new MessageHandlingException(Intrinsics.stringPlus("Unhandled error occurred while handling message t", Integer.valueOf(messageParser.type)), it));
        return Unit.INSTANCE;
    }
}
