// Stand-in for CameraX (androidx.camera), which is not served by Maven Central: only the members the
// app calls. A camera is a device: binding use cases to a lifecycle works, a capture writes a small
// solid-colour JPEG, a recording a short MP4 file with no tracks, and the preview shows nothing.
package androidx.camera.video;

import android.os.SystemClock;

import androidx.core.util.Consumer;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class Recording {
    private final FileOutputOptions outputOptions;
    private final Executor executor;
    private final Consumer<VideoRecordEvent> listener;
    private final long startedAt;
    private boolean finalized;

    Recording(Recorder recorder, FileOutputOptions outputOptions, Executor executor,
            Consumer<VideoRecordEvent> listener) {
        this.outputOptions = outputOptions;
        this.executor = executor;
        this.listener = listener;
        this.startedAt = SystemClock.elapsedRealtime();
        if (recorder.isSourceActive()) {
            // Only Start and Finalize events are ever sent in this stub, unlike CameraX, which
            // also sends Status events with recording statistics while a recording runs.
            send(new VideoRecordEvent.Start(outputOptions));
        } else {
            finish(VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE, null);
        }
    }

    /** Ends the recording: the file is written and a Finalize event follows. Later calls do nothing. */
    public void stop() {
        if (finalized) {
            return;
        }
        try {
            // The output file is written only here, when stop is called: an MP4 with no tracks
            // whose duration is the time since start. CameraX instead writes encoded frames to the
            // file while recording.
            writeMp4(SystemClock.elapsedRealtime() - startedAt);
            finish(VideoRecordEvent.Finalize.ERROR_NONE, null);
        } catch (IOException e) {
            finish(VideoRecordEvent.Finalize.ERROR_UNKNOWN, e);
        }
    }

    private void finish(int error, Throwable cause) {
        finalized = true;
        send(new VideoRecordEvent.Finalize(outputOptions, error, cause));
    }

    private void send(VideoRecordEvent event) {
        executor.execute(() -> listener.accept(event));
    }

    // An MP4 with no tracks: the file-type box and a movie header that carries the duration.
    private void writeMp4(long durationMs) throws IOException {
        try (DataOutputStream out = new DataOutputStream(
                new FileOutputStream(outputOptions.getFile()))) {
            out.writeInt(24);
            out.writeBytes("ftyp");
            out.writeBytes("isom");
            out.writeInt(0x200);
            out.writeBytes("isom");
            out.writeBytes("mp41");
            out.writeInt(8 + 108);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0); // version and flags
            out.writeInt(0); // creation time
            out.writeInt(0); // modification time
            out.writeInt(1000); // timescale: milliseconds
            out.writeInt((int) durationMs);
            out.writeInt(0x00010000); // rate 1.0
            out.writeShort(0x0100); // volume 1.0
            out.write(new byte[10]); // reserved
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int value : matrix) {
                out.writeInt(value);
            }
            out.write(new byte[24]); // pre-defined
            out.writeInt(1); // next track id
        }
    }
}
