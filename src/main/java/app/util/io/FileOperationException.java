/*
 * Final FileException subtype that passes the file, the other file and the reason straight
 * through, so it uses the same message format.
 */
package app.util.io;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FileOperationException extends FileException {

    public FileOperationException(File file, File other, String reason) {
        super(file, other, reason);
        Intrinsics.checkNotNullParameter(file, "file");
    }
}
