// Stand-in for CameraX (androidx.camera), which is not served by Maven Central: only the members the
// app calls. A camera is a device: binding use cases to a lifecycle works, a capture writes a small
// solid-colour JPEG, a recording a short MP4 file with no tracks, and the preview shows nothing.
package androidx.camera.core;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

public abstract class UseCase {
    @Nullable
    private Camera camera;

    protected UseCase() {
    }

    /** The camera this use case is bound to, or null while it is unbound. */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Nullable
    public Camera getCamera() {
        return camera;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void bindToCamera(Camera camera) {
        this.camera = camera;
        onBound();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void unbindFromCamera() {
        camera = null;
        onUnbound();
    }

    protected void onBound() {
    }

    protected void onUnbound() {
    }
}
