// Stand-in for CameraX (androidx.camera), which is not served by Maven Central: only the members the
// app calls. A camera is a device: binding use cases to a lifecycle works, a capture writes a small
// solid-colour JPEG, a recording a short MP4 file with no tracks, and the preview shows nothing.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    ListenableFuture<Void> enableTorch(boolean torch);
}
