/*
 * Ten player commands and states; getEntries returns one list built once from values(), so list
 * order and ordinals follow this listing.
 */
package app.chat3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlayerAction {
    SEEKTO,
    PLAY,
    PAUSE,
    STOP,
    EXIST,
    ProcessForNextVoice,
    Playing,
    PauseOtherVoice,
    RESUME,
    STARTPLAYING;

    private static final EnumEntries<PlayerAction> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlayerAction> getEntries() {
        return entries;
    }
}
