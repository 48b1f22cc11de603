/*
 * Builds the summary entry for aggregated log items about dropped messages: it states how many
 * were ignored for this message's type and attaches the store's pending count for that type.
 */
package ir.dorravo.messaging.reference;

import ir.dorravo.internal.log.MetrixLogger;
import ir.dorravo.internal.messaging.message.Message;
import ir.dorravo.internal.messaging.message.MessageStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class PendingMessagesAggregator extends Lambda implements Function1 {
    public final Message message;

    public final MessageStore store;

    public PendingMessagesAggregator(Message message, MessageStore store) {
        super(1);
        this.message = message;
        this.store = store;
    }

    @Override
    public Object invoke(Object o) {
        MetrixLogger.AggregatedLogItem item = (MetrixLogger.AggregatedLogItem) o;
        Intrinsics.checkNotNullParameter(item, "$this$aggregate");
        // The count is the number of collected log entries; for example, three aggregated logs of
        // type T give "Ignoring 3 messages with type T, too many messages of this type are already
        // pending".
        item.message("Ignoring " + item.getLogs().size() + " messages with type " + this.message.getType() + ", too many messages of this type are already pending");
        item.withData("Pending Count", this.store.pendingCounts.get(this.message.getType()));
        return Unit.INSTANCE;
    }
}
