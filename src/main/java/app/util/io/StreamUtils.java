/*
 * Copies every byte of an input stream into an output stream and reports how many were moved, with
 * a default-argument entry point that fills in an 8192-byte buffer.
 */
package app.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

public abstract class StreamUtils {

        // Uses the default buffer size when bit 2 of the mask is set.
        public static long copyTo$default(InputStream inputStream, OutputStream out, int bufferSize, int mask, Object marker) throws IOException {
                if ((mask & 2) != 0) {
                        bufferSize = 8192;
                }
                return copyTo(inputStream, out, bufferSize);
        }

        /**
         * Reads until read returns -1 and writes only the bytes each read filled. For example,
         * with an 8192 buffer, 20000 bytes that come back in full reads go out as 8192, 8192 and
         * 3616, and the method returns 20000. Neither stream is closed or flushed here.
         */
        public static final long copyTo(InputStream inputStream, OutputStream out, int bufferSize) throws IOException {
                long copied;
                Intrinsics.checkNotNullParameter(inputStream, "<this>");
                Intrinsics.checkNotNullParameter(out, "out");
                byte[] buffer = new byte[bufferSize];
                int read = inputStream.read(buffer);
                for (copied = 0; read >= 0; read = inputStream.read(buffer)) {
                        out.write(buffer, 0, read);
                        copied += (long) read;
                }
                return copied;
        }
}
