package ir.dorravo.device;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Formats one byte of a MAC address as two hex digits followed by a colon.
 */
public final class MacByteFormatter extends Lambda implements Function1 {
    public static final MacByteFormatter instance = new MacByteFormatter();

    public MacByteFormatter() {
        super(1);
    }

    @Override
    public Object invoke(Object b) {
        // Masks nothing, but %02X of a Byte prints its unsigned two-digit hex, e.g. -1 becomes
        // "FF:".
        String format = String.format("%02X:", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) b).byteValue())}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        return format;
    }
}
