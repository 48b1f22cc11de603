/*
 * Public static and not final, so other code can swap these drawable ids at runtime.
 */
package icons;

import ir.velvania.mresalat.R;

/**
 * Icons of the voice player's notification buttons.
 */
public final class PlayerIcons {
    public static int next = R.drawable.next_icon;
    public static int previous = R.drawable.previous_icon;

    private PlayerIcons() {
    }
}
