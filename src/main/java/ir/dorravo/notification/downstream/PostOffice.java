/*
 * Routes raw downstream messages from a single relay to per-type parsers and their handlers. Each
 * observeMessages call filters the relay by the parser's type on the computation scheduler. Every
 * match then goes through parseMessage, which yields at most one decoded value, logs failures and
 * gives the raw data to an optional error handler instead of ending the stream. subscribe connects
 * that stream to a handler through keepDoing, with a logging error callback. Each subscription
 * filters and parses on its own, so two parsers registered for the same type each decode the same
 * message.
 */
package ir.dorravo.notification.downstream;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.internal.log.Mlog;
import ir.dorravo.notification.config.Schedulers;
import ir.dorravo.notification.messaging.MessageHandlingException;
import ir.dorravo.utils.common.rx.PublishRelay;
import ir.dorravo.utils.common.rx.RxUtilsKt;

import java.io.IOException;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.TuplesKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Routes raw downstream messages to the parsers registered for their type.
 */
public final class PostOffice {
    
    /**
     * Source of incoming raw messages. Each PostOffice creates its own relay in the constructor,
     * and every observeMessages subscription reads from it.
     */
    public final PublishRelay<RawDownstreamMessage> relay;
    
    /**
     * Supplies the Moshi instance given to each parser's adapterProvider. It also supplies the
     * generic Object adapter used to render raw data in log entries.
     */
    public final MetrixMoshi moshi;
    
    /**
     * Filter predicate that is true only when the two integer types are equal; for example, a
     * message of type 3 passes only for parsers built with type 3.
     */
    public static final boolean matchesType(MessageParser messageParser, RawDownstreamMessage it) {
        Intrinsics.checkParameterIsNotNull(messageParser, "$messageParser");
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it.type == messageParser.type;
    }
    
    public final <T> Observable observeMessages(final MessageParser<T> messageParser,
            final Function1<? super Map<String, ? extends Object>, Unit> parseErrorHandler) {
        Intrinsics.checkParameterIsNotNull(messageParser, "messageParser");
        // observeOn moves filtering and parsing onto the computation scheduler. flatMap lets a
        // failed parse return an empty Observable, so a bad message drops out without terminating
        // the subscription.
        Observable messages = relay.observeOn(Schedulers.computationScheduler)
                .filter(it -> matchesType(messageParser, it))
                .flatMap(it -> parseMessage(messageParser, this, parseErrorHandler, it));
        Intrinsics.checkExpressionValueIsNotNull(messages, "incomingMessages\n       \u2026          }\n            }");
        return messages;
    }
    
    public static final ObservableSource parseMessage(MessageParser messageParser, PostOffice postOffice, Function1 parseErrorHandler, RawDownstreamMessage it) {
        Intrinsics.checkParameterIsNotNull(messageParser, "$messageParser");
        Intrinsics.checkParameterIsNotNull(postOffice, "this$0");
        Intrinsics.checkParameterIsNotNull(it, "it");
        Observable result;
        try {
            MetrixMoshi notificationMoshi = postOffice.moshi;
            messageParser.getClass();
            Intrinsics.checkParameterIsNotNull(notificationMoshi, "notificationMoshi");
            Intrinsics.checkParameterIsNotNull(it, "rawMessage");
            // The parser's adapter is built from the underlying Moshi and converts rawData, an
            // already-decoded JSON value rather than a string, into T. adapterProvider is invoked
            // again for every message. A null result makes Observable.just throw, which lands in
            // the unexpected-error branch below.
            result = Observable.just(((JsonAdapter) messageParser.adapterProvider.invoke(notificationMoshi.getMoshi())).fromJsonValue(it.rawData));
        } catch (Exception e) {
            // Data that is malformed or does not match (JsonDataException or IOException) is
            // logged as an ordinary error, and anything else goes through wtf. Both entries attach
            // the message type and the raw data re-serialized to JSON.
            if(e instanceof JsonDataException ? true : e instanceof IOException) {
                Mlog.INSTANCE.error("Messaging", new MessageHandlingException("Could not parse downstream message", e),
                        TuplesKt.to("Message Type", Integer.valueOf(messageParser.type)),
                        TuplesKt.to("Message", postOffice.moshi.adapter(Object.class).toJson(it.rawData)));
            } else {
                Mlog.INSTANCE.wtf("Messaging", new MessageHandlingException("Unexpected error occurred on downstream message parsing", e),
                        TuplesKt.to("Message Type", Integer.valueOf(messageParser.type)),
                        TuplesKt.to("Message", postOffice.moshi.adapter(Object.class).toJson(it.rawData)));
            }
            // The handler is optional here. It receives rawData cast to Map, and any exception
            // from the handler or from that cast is swallowed, so parse failures never reach the
            // stream.
            if(parseErrorHandler != null) {
                try {
                    parseErrorHandler.invoke((Map<String, ?>) it.rawData);
                } catch (Exception ignored) {
                }
            }
            // The empty Observable makes flatMap emit nothing for this message while the stream
            // keeps running.
            result = Observable.empty();
        }
        return result;
    }
    
    public final <T> void subscribe(MessageParser<T> messageParser, Function1<? super T, Unit> handler,
            Function1<? super Map<String, ? extends Object>, Unit> parseErrorHandler) {
        Intrinsics.checkParameterIsNotNull(messageParser, "messageParser");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        Intrinsics.checkParameterIsNotNull(parseErrorHandler, "parseErrorHandler");
        // Unlike observeMessages, this method requires a parse-error handler. The stream, the
        // Messaging tag, a ParseErrorLogger for this parser and the handler are passed together to
        // keepDoing.
        RxUtilsKt.keepDoing(observeMessages(messageParser, parseErrorHandler),
                new String[]{"Messaging"},
                new ParseErrorLogger(messageParser),
                handler);
    }
    
    public PostOffice(MetrixMoshi moshi) {
        Intrinsics.checkParameterIsNotNull(moshi, "moshi");
        this.moshi = moshi;
        PublishRelay<RawDownstreamMessage> relay = PublishRelay.create();
        Intrinsics.checkExpressionValueIsNotNull(relay, "create<RawDownstreamMessage>()");
        this.relay = relay;
    }
}
