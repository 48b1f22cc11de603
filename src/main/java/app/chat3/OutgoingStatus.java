/*
 * Nine stages of an outgoing message, WAIT through CANCELED; getEntries gives one cached list
 * whose order and ordinals follow this listing.
 */
package app.chat3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OutgoingStatus {
    WAIT,
    QUEUED,
    SENDING,
    RETRYING,
    SENT,
    DELIVERED,
    SEEN,
    FAILED,
    CANCELED;

    private static final EnumEntries<OutgoingStatus> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<OutgoingStatus> getEntries() {
        return entries;
    }
}
