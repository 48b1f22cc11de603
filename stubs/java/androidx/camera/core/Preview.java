// Stand-in for CameraX (androidx.camera), which is not served by Maven Central: only the members the
// app calls. A camera is a device: binding use cases to a lifecycle works, a capture writes a small
// solid-colour JPEG, a recording a short MP4 file with no tracks, and the preview shows nothing.
package androidx.camera.core;

import androidx.annotation.Nullable;

public final class Preview extends UseCase {
    /** Takes the surface the camera's frames would be drawn on. */
    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    @Nullable
    private SurfaceProvider surfaceProvider;
    @Nullable
    private SurfaceRequest request;

    private Preview() {
    }

    public void setSurfaceProvider(@Nullable SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        if (getCamera() != null) {
            requestSurface();
        }
    }

    @Override
    protected void onBound() {
        requestSurface();
    }

    @Override
    protected void onUnbound() {
        releaseSurface();
    }

    // A new request goes to the provider each time the preview is bound or given a provider; the
    // previous one is released.
    private void requestSurface() {
        releaseSurface();
        if (surfaceProvider != null) {
            request = new SurfaceRequest();
            // The provider is called directly on the calling thread, while CameraX hands the
            // request over through the main-thread executor when no executor is given.
            surfaceProvider.onSurfaceRequested(request);
        }
    }

    private void releaseSurface() {
        if (request != null) {
            request.release();
            request = null;
        }
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
