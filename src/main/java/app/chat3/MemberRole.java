/*
 * Five member roles, from MEMBER to SUPERVISOR; getEntries returns one cached list in declaration
 * order.
 */
package app.chat3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MemberRole {
    MEMBER,
    OWNER,
    ADMIN,
    ADVISOR,
    SUPERVISOR;

    private static final EnumEntries<MemberRole> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MemberRole> getEntries() {
        return entries;
    }
}
