// Stand-in for CameraX (androidx.camera), which is not served by Maven Central: only the members the
// app calls. A camera is a device: binding use cases to a lifecycle works, a capture writes a small
// solid-colour JPEG, a recording a short MP4 file with no tracks, and the preview shows nothing.
package androidx.camera.video;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public final class PendingRecording {
    private final Context context;
    private final Recorder recorder;
    private final FileOutputOptions outputOptions;

    PendingRecording(Context context, Recorder recorder, FileOutputOptions outputOptions) {
        this.context = context;
        this.recorder = recorder;
        this.outputOptions = outputOptions;
    }

    /** No sound is recorded, but the permission is asked for as on a device. */
    public PendingRecording withAudioEnabled() {
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException(
                    "Attempted to enable audio for recording but application does not have "
                            + "RECORD_AUDIO permission granted.");
        }
        return this;
    }

    /**
     * Starts recording into the output file; events go to the listener on the executor. Without
     * a bound camera the recording finalizes at once with ERROR_SOURCE_INACTIVE.
     */
    public Recording start(Executor listenerExecutor, Consumer<VideoRecordEvent> listener) {
        return new Recording(recorder, outputOptions, listenerExecutor, listener);
    }
}
