/*
 * Two-way choice, FOR_ME or FOR_ALL; getEntries returns one list built once from values(), in
 * declaration order.
 */
package app.chat3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Audience {
    FOR_ME,
    FOR_ALL;

    private static final EnumEntries<Audience> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Audience> getEntries() {
        return entries;
    }
}
