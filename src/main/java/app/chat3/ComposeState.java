/*
 * Nine states of the compose area, including voice and camera recording and their stopped states;
 * getEntries returns one list made once from values(), in declaration order.
 */
package app.chat3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ComposeState {
    SENDING_STATE,
    BEFORE_RECORDE_VOICE,
    BEFORE_RECORDE_CAMERA,
    RECORDING_VOICE,
    STOP_RECORDING_VOICE,
    RECORDING_CAMERA,
    STOP_RECORDING_CAMERA,
    NORMAL_STATE,
    TYPING_STATE;

    private static final EnumEntries<ComposeState> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ComposeState> getEntries() {
        return entries;
    }
}
