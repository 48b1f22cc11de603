// Stand-in for CameraX (androidx.camera), which is not served by Maven Central: only the members the
// app calls. A camera is a device: binding use cases to a lifecycle works, a capture writes a small
// solid-colour JPEG, a recording a short MP4 file with no tracks, and the preview shows nothing.
package androidx.camera.core;

import android.view.Surface;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public final class SurfaceRequest {
    @Nullable
    private Surface surface;
    @Nullable
    private Executor executor;
    @Nullable
    private Consumer<Result> resultListener;

    SurfaceRequest() {
    }

    /** The camera draws nothing on the surface; the listener hears when the camera lets it go. */
    public void provideSurface(Surface surface, Executor executor, Consumer<Result> resultListener) {
        this.surface = surface;
        this.executor = executor;
        this.resultListener = resultListener;
    }

    void release() {
        if (surface != null && executor != null && resultListener != null) {
            // Every release reports RESULT_SURFACE_USED_SUCCESSFULLY, while CameraX also reports
            // other outcomes such as a cancelled request or an invalid surface.
            Result result = new Result(Result.RESULT_SURFACE_USED_SUCCESSFULLY, surface);
            Consumer<Result> listener = resultListener;
            executor.execute(() -> listener.accept(result));
        }
        surface = null;
        executor = null;
        resultListener = null;
    }

    public static final class Result {
        public static final int RESULT_SURFACE_USED_SUCCESSFULLY = 0;

        private final int resultCode;
        private final Surface surface;

        Result(int resultCode, Surface surface) {
            this.resultCode = resultCode;
            this.surface = surface;
        }

        public int getResultCode() {
            return resultCode;
        }

        public Surface getSurface() {
            return surface;
        }
    }
}
