// Stand-in for CameraX (androidx.camera), which is not served by Maven Central: only the members the
// app calls. A camera is a device: binding use cases to a lifecycle works, a capture writes a small
// solid-colour JPEG, a recording a short MP4 file with no tracks, and the preview shows nothing.
package androidx.camera.video;

import androidx.camera.core.UseCase;

public final class VideoCapture<T extends VideoOutput> extends UseCase {
    private final T output;

    private VideoCapture(T output) {
        this.output = output;
    }

    public static <T extends VideoOutput> VideoCapture<T> withOutput(T videoOutput) {
        VideoCapture<T> capture = new VideoCapture<>(videoOutput);
        if (videoOutput instanceof Recorder) {
            ((Recorder) videoOutput).source = capture;
        }
        return capture;
    }

    public T getOutput() {
        return output;
    }
}
