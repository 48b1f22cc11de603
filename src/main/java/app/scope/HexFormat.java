/*
 * Encodes bytes[start, end) as lowercase hex, two characters per byte, with the high nibble first.
 */
package app.scope;

import kotlin.text.StringsKt;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.CharRange;

import org.jetbrains.annotations.NotNull;

public abstract class HexFormat {
    /**
     * Joins the two ranges into one 16-entry list, '0' to '9' then 'a' to 'f', so a nibble value
     * indexes its digit.
     */
    private static final List hexRanges =
            CollectionsKt.plus(
                    new CharRange('0', '9'),
                    new CharRange('a', 'f')
            );

    @NotNull
    public static final String toHex(byte[] bytes, final int start, final int end) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        char[] chars = new char[(end - start) * 2];
        int index = 0;

        for (int idx = start; idx < end; ++idx) {
            byte it = bytes[idx];
            // Masking with 15 after the shift removes sign extension. Byte -1 gives index 15,
            // which is 'f', both times, so it encodes as ff.
            chars[index++] = (Character) hexRanges.get(it >> 4 & 15);
            chars[index++] = (Character) hexRanges.get(it & 15);
        }

        return StringsKt.concatToString(chars);
    }
}
