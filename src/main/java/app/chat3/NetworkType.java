/*
 * Six connection kinds, including UNKNOWN and NONE; getEntries returns one list built once from
 * values(), in declaration order.
 */
package app.chat3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NetworkType {
    WIFI,
    MOBILE,
    ETHERNET,
    VPN,
    UNKNOWN,
    NONE;

    private static final EnumEntries<NetworkType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<NetworkType> getEntries() {
        return entries;
    }
}
