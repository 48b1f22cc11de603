/*
 * Failure handler for a parcel send: given the Throwable, it logs a warning with the parcel's
 * message count and the cause's localized message, then asks the task result to retry.
 */
package ir.dorravo.messaging.dispatch;

import ir.dorravo.internal.log.MetrixLogger;
import ir.dorravo.internal.log.Mlog;
import ir.dorravo.internal.messaging.message.Message;
import ir.dorravo.internal.task.TaskResult;

import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class ParcelSendFailureCallback extends Lambda implements Function1 {
    public final MessageDispatcher sender;
    public final StampedParcel parcel;
    public final TaskResult result;

    public ParcelSendFailureCallback(MessageDispatcher sender, StampedParcel parcel, TaskResult result) {
        // Arity 1 for Kotlin's Lambda base, matching the single Throwable argument of invoke.
        super(1);
        this.sender = sender;
        this.parcel = parcel;
        this.result = result;
    }

    @Override
    public Object invoke(Object it) {
        Pair[] logData = new Pair[2];
        Throwable throwable = (Throwable) it;
        Intrinsics.checkNotNullParameter(throwable, "it");
        List<Message> messages = parcel.getMessages();
        MetrixLogger logger = Mlog.INSTANCE;
        logData[0] = TuplesKt.to("Event Count", messages.size());
        logData[1] = TuplesKt.to("Cause", throwable.getLocalizedMessage());
        logger.warn("Messaging", "Parcel sending failed, scheduling a retry", throwable, logData);
        // Retry is requested only after logging, so every failed attempt leaves a warning; the
        // parcel's messages are not handed to the sender here.
        result.retry();
        return Unit.INSTANCE;
    }
}
