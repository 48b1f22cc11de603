/*
 * Maps a name to one entry of a fixed list of semi-transparent colors, so the same name always
 * gets the same color.
 */
package ir.velvania.mresalat.ui.utils;

import android.graphics.Color;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class NameColorPalette {

    /**
     * 28 entries, each with alpha 115 of 255; some RGB values appear more than once, so those
     * slots share a color.
     */
    private final List<Integer> colors = CollectionsKt.listOf(new Integer[]{Color.argb(115, 0, 100, 0), Color.argb(115, 139, 0, 139), Color.argb(115, 123, 104, 238), Color.argb(115, 0, 0, 205), Color.argb(115, 123, 104, 238), Color.argb(115, 255, 69, 0), Color.argb(115, 199, 21, 133), Color.argb(115, 0, 206, 209), Color.argb(115, 255, 127, 127), Color.argb(115, 0, 255, 255), Color.argb(115, 255, 218, 185), Color.argb(115, 255, 165, 0), Color.argb(115, 64, 224, 208), Color.argb(115, 255, 140, 0), Color.argb(115, 0, 255, 0), Color.argb(115, 238, 130, 238), Color.argb(115, 123, 104, 238), Color.argb(115, 0, 0, 205), Color.argb(115, 255, 99, 71), Color.argb(115, 255, 160, 122), Color.argb(115, 60, 179, 113), Color.argb(115, 154, 205, 50), Color.argb(115, 255, 0, 255), Color.argb(115, 135, 206, 235), Color.argb(115, 220, 20, 60), Color.argb(115, 24, 0, 0), Color.argb(115, 184, 134, 11), Color.argb(115, 128, 128, 0)});

    // Picks a stable color for a name from the sum of its characters
    public final int pickColor(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        int i = 0;
        int sum = 0;
        while (i < name.length()) {
            sum += name.charAt(i);
            i++;
        }
        // Example: "ab" sums 97 + 98 = 195, and 195 % 28 = 27 picks the last entry; an empty name
        // sums to 0 and picks the first.
        return this.colors.get(sum % this.colors.size()).intValue();
    }
}
