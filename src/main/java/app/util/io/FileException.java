/*
 * An IOException tied to a file, an optional second file and an optional reason, with its message
 * built from all three by FileExceptionMessagesKt.
 */
package app.util.io;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public class FileException extends IOException {

    private final File file;

    private final File other;

    private final String reason;

    public FileException(File file, File other, String reason) {
        // Java requires the super call first, so the message is built before the null check below,
        // and a null file already fails inside the message builder.
        super(FileExceptionMessagesKt.buildExceptionMessage(file, other, reason));
        Intrinsics.checkNotNullParameter(file, "file");
        this.file = file;
        this.other = other;
        this.reason = reason;
    }

    public final File getFile() {
        return this.file;
    }

    public final File getOther() {
        return this.other;
    }

    public final String getReason() {
        return this.reason;
    }
}
