/*
 * Nine kinds of chat; getEntries returns one list made once from values(), so reordering the
 * constants changes both ordinals and list order.
 */
package app.chat3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChatKind {
    GROUP,
    PERSONAL,
    CHANNEL,
    SEPEHR,
    ALL,
    SUPPORT,
    BROADCAST,
    SUPPERVISOR,
    ASSINGEDTOSUPPERVISOR;

    private static final EnumEntries<ChatKind> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ChatKind> getEntries() {
        return entries;
    }
}
