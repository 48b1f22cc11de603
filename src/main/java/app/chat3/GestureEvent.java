/*
 * Fourteen touch and gesture events, with NOT_EVENT_YET last; getEntries gives one list built once
 * from values(), so ordinals and list order follow this listing.
 */
package app.chat3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GestureEvent {
    SIMPLE_CLICK,
    DOWN_TOUCH,
    UP_TOUCH,
    ON_CONTECT_CLICK,
    ON_DOUBLE_TAP,
    ON_DOUBLE_TAP_EVENT,
    ON_DOWN_GESTURE,
    ON_FLING,
    ON_LONG_PRESS_GESTURE,
    ON_SCROLL,
    ON_SHOW_PRESS,
    ON_SINGLE_TAP_CONFIRMED,
    ON_SINGLE_TAP_UP,
    NOT_EVENT_YET;

    private static final EnumEntries<GestureEvent> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<GestureEvent> getEntries() {
        return entries;
    }
}
