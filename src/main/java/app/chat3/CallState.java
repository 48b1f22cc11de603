/*
 * Nine states a call can report, from CONNECTING to CANDIDATE; getEntries hands out one cached
 * EnumEntries list, so positions follow this listing.
 */
package app.chat3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CallState {
    CONNECTING,
    RINGING,
    ANSWERED,
    NOT_ANSWERED,
    BUSY,
    REJECTED,
    ENDED,
    CANCELED,
    CANDIDATE;

    private static final EnumEntries<CallState> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CallState> getEntries() {
        return entries;
    }
}
