// Stand-in for CameraX (androidx.camera), which is not served by Maven Central: only the members the
// app calls. A camera is a device: binding use cases to a lifecycle works, a capture writes a small
// solid-colour JPEG, a recording a short MP4 file with no tracks, and the preview shows nothing.
package androidx.camera.core;

import androidx.annotation.Nullable;

public class ImageCaptureException extends Exception {
    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, @Nullable Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    public int getImageCaptureError() {
        return imageCaptureError;
    }
}
