/*
 * Turns a file, an optional other file and an optional reason into one exception message.
 */
package app.util.io;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class FileExceptionMessagesKt {

    public static final String buildExceptionMessage(File file, File other, String reason) {
        return formatMessage(file, other, reason);
    }

    /**
     * Appends " -> other" and ": reason" only when present; for example, a.txt, b.txt and "exists"
     * give "a.txt -> b.txt: exists", and a.txt alone gives "a.txt".
     */
    private static final String formatMessage(File file, File other, String reason) {
        StringBuilder sb = new StringBuilder(file.toString());
        if (other != null) {
            sb.append(" -> " + other);
        }
        if (reason != null) {
            sb.append(": " + reason);
        }
        String message = sb.toString();
        Intrinsics.checkNotNullExpressionValue(message, "toString(...)");
        return message;
    }
}
