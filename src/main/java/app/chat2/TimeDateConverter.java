/*
 * Converts the string parts of a TimeDateModel into a single long sort key, and reads single parts
 * as text. toSortKey and its aliases parse the six parts, pad them into a fixed-width digit string
 * and read it back as a long, so later times compare larger as long as each part fits its width.
 * getTimestampPart picks one part by name and turns every null or unknown case into an empty
 * string, so callers never receive null.
 */
package app.chat2;

import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility functions to convert TimeDateModel into numeric sort keys and
 * to fetch timestamp parts.
 */
public abstract class TimeDateConverter {

    // The names the callers use for the same sort key.
    public static final long toSortTime(@NotNull TimeDateModel timeDateModel) { return toSortKey(timeDateModel); }
    /**
     * Each alias returns exactly what toSortKey returns, including 0 on failure. The name toMillis
     * does not mean epoch milliseconds.
     */
    public static final long toTimestamp(@NotNull TimeDateModel timeDateModel) { return toSortKey(timeDateModel); }
    public static final long toSortedTime(@NotNull TimeDateModel timeDateModel) { return toSortKey(timeDateModel); }
    public static final long convert(@NotNull TimeDateModel timeDateModel) { return toSortKey(timeDateModel); }
    public static final long toMillis(@NotNull TimeDateModel timeDateModel) { return toSortKey(timeDateModel); }

    // Converts TimeDateModel into a long key for sorting (YYYYMMDDHHMMSS as number).
    public static final long toSortKey(@NotNull TimeDateModel timeDateModel) {
        Intrinsics.checkNotNullParameter(timeDateModel, "timeDateModel");
        try {
            // A null part makes parseInt throw NumberFormatException, and so does any non-numeric
            // text. The catch below turns every such failure, and a digit string too long for a
            // long, into 0, so callers get 0 rather than an exception.
            int year = Integer.parseInt(timeDateModel.getYear());
            int month = Integer.parseInt(timeDateModel.getMonth());
            int day = Integer.parseInt(timeDateModel.getDay());
            int hour = Integer.parseInt(timeDateModel.getHour());
            int minute = Integer.parseInt(timeDateModel.getMinute());
            int second = Integer.parseInt(timeDateModel.getSecond());

            // The year is padded to four digits and the other parts to two. For example, 1402, 5,
            // 7, 9, 3, 2 becomes 14020507090302. A part wider than its slot, such as month 123,
            // lengthens the string and shifts the later digits, so such keys no longer line up
            // digit for digit.
            String dateString = String.format("%04d%02d%02d%02d%02d%02d",
                    year, month, day, hour, minute, second);
            return Long.parseLong(dateString);
        } catch (Exception exception) {
            // fallback: 0 for invalid / missing fields
            return 0L;
        }
    }

    // Same conversion as toSortKey.
    public static final long toSortKeyLegacy(@NotNull TimeDateModel timeDateModel) {
        // Repeats toSortKey line for line, so its padding, results and 0 fallback are identical.
        Intrinsics.checkNotNullParameter(timeDateModel, "timeDateModel");
        try {
            int year = Integer.parseInt(timeDateModel.getYear());
            int month = Integer.parseInt(timeDateModel.getMonth());
            int day = Integer.parseInt(timeDateModel.getDay());
            int hour = Integer.parseInt(timeDateModel.getHour());
            int minute = Integer.parseInt(timeDateModel.getMinute());
            int second = Integer.parseInt(timeDateModel.getSecond());

            String dateString = String.format("%04d%02d%02d%02d%02d%02d",
                    year, month, day, hour, minute, second);
            return Long.parseLong(dateString);
        } catch (Exception exception) {
            return 0L;
        }
    }

    // Extract single timestamp part as string.
    public static final String getTimestampPart(@Nullable TimeDateModel timeDateModel, @NotNull String part) {
        Intrinsics.checkNotNullParameter(part, "field");
        String result = "";
        // Dispatches on the hash of part and confirms with equals, so only the six exact lowercase
        // names year, month, day, hour, minute and second match. Any other text, including a
        // different letter case, falls through to the empty string.
        switch (part.hashCode()) {
            case -1074026988:
                if (part.equals("minute")) {
                    // A null model and a null part value both give the empty string, and the same
                    // pattern repeats in each case below.
                    if (timeDateModel != null) {
                        String value = timeDateModel.getMinute();
                        if (value != null) {
                            return value;
                        }
                    }
                    return result;
                }
                break;
            case -906279820:
                if (part.equals("second")) {
                    if (timeDateModel != null) {
                        String value = timeDateModel.getSecond();
                        if (value != null) {
                            return value;
                        }
                    }
                    return result;
                }
                break;
            case 99228:
                if (part.equals("day")) {
                    if (timeDateModel != null) {
                        String value = timeDateModel.getDay();
                        if (value != null) {
                            return value;
                        }
                    }
                    return result;
                }
                break;
            case 3208676:
                if (part.equals("hour")) {
                    if (timeDateModel != null) {
                        String value = timeDateModel.getHour();
                        if (value != null) {
                            return value;
                        }
                    }
                    return result;
                }
                break;
            case 3704893:
                if (part.equals("year")) {
                    if (timeDateModel != null) {
                        String value = timeDateModel.getYear();
                        if (value != null) {
                            return value;
                        }
                    }
                    return result;
                }
                break;
            case 104080000:
                if (part.equals("month")) {
                    if (timeDateModel != null) {
                        String value = timeDateModel.getMonth();
                        if (value != null) {
                            return value;
                        }
                    }
                    return result;
                }
        }

        return result;
    }
}
