/*
 * Six delivery states, in positive and negative pairs for sent, delivered and seen; getEntries
 * gives one cached list in declaration order.
 */
package app.chat3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DeliveryStatus {
    SENT,
    NOT_SEND,
    DELIVER,
    NOT_DELIVER,
    SEEN,
    NOT_SEEN;

    private static final EnumEntries<DeliveryStatus> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DeliveryStatus> getEntries() {
        return entries;
    }
}
