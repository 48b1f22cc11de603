/*
 * Three visibility levels, PUBLIC, PRIVATE and SECRET; getEntries returns one cached list in
 * declaration order.
 */
package app.chat3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChatVisibility {
    PUBLIC,
    PRIVATE,
    SECRET;

    private static final EnumEntries<ChatVisibility> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ChatVisibility> getEntries() {
        return entries;
    }
}
