/*
 * One-argument success handler for a parcel send; the argument is only null-checked, then the
 * parcel's messages go to the sender's handleSentParcel and the task result is marked successful.
 */
package ir.dorravo.messaging.dispatch;

import ir.dorravo.internal.task.TaskResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class ParcelSendSuccessCallback extends Lambda implements Function1 {
    public final MessageDispatcher sender;
    public final StampedParcel parcel;
    public final TaskResult result;

    public ParcelSendSuccessCallback(MessageDispatcher sender, StampedParcel parcel, TaskResult result) {
        super(1);
        this.sender = sender;
        this.parcel = parcel;
        this.result = result;
    }

    @Override
    public Object invoke(Object it) {
        // A null argument fails here, before any message is handled or success reported.
        Intrinsics.checkNotNullParameter(it, "it");
        sender.handleSentParcel(parcel.getMessages());
        result.success();
        return Unit.INSTANCE;
    }
}
