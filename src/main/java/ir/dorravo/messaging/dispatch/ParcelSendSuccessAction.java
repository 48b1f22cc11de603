/*
 * No-argument success handler for a parcel send: hands the parcel's messages to the sender's
 * handleSentParcel, then marks the task result successful.
 */
package ir.dorravo.messaging.dispatch;

import ir.dorravo.internal.task.TaskResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ParcelSendSuccessAction extends Lambda implements Function0 {
    public final MessageDispatcher sender;
    public final StampedParcel parcel;
    public final TaskResult result;

    public ParcelSendSuccessAction(MessageDispatcher sender, StampedParcel parcel, TaskResult result) {
        super(0);
        this.sender = sender;
        this.parcel = parcel;
        this.result = result;
    }

    @Override
    public Object invoke() {
        sender.handleSentParcel(parcel.getMessages());
        // Success is reported only after the sender has processed the sent messages.
        result.success();
        return Unit.INSTANCE;
    }
}
