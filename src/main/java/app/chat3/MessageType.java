/*
 * Fifteen message kinds whose names also serve as strings: ChatValidTypes builds its list from
 * toString, so renaming a constant changes those strings.
 */
package app.chat3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MessageType {
    TEXT,
    VIDEO,
    AUDIO,
    VOICE,
    FILE,
    IMAGE,
    I_VIDEO,
    CAMERA,
    I_VOICE,
    LOCATION,
    SYSTEM,
    ALBUM,
    CALL_REPORT,
    POST,
    STORY;

    private static final EnumEntries<MessageType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MessageType> getEntries() {
        return entries;
    }
}
