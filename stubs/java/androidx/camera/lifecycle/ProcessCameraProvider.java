// Stand-in for CameraX (androidx.camera), which is not served by Maven Central: only the members the
// app calls. A camera is a device: binding use cases to a lifecycle works, a capture writes a small
// solid-colour JPEG, a recording a short MP4 file with no tracks, and the preview shows nothing.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<LifecycleCamera> cameras = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    /** One provider for the process, ready at once. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        // The context is ignored and the future is already complete, while CameraX completes it
        // only after its own initialisation.
        return Futures.immediateFuture(INSTANCE);
    }

    /**
     * Binds the use cases to the camera the selector picks, for as long as the owner lives. A use
     * case already bound through another owner or camera is refused.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector,
            UseCase... useCases) {
        // No main-thread check is made here, while CameraX's bindToLifecycle throws when called
        // off the main thread.
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException(
                    "Trying to create use case mediator with destroyed lifecycle.");
        }
        LifecycleCamera camera = null;
        for (LifecycleCamera c : cameras) {
            if (c.owner == lifecycleOwner && c.selector.equals(cameraSelector)) {
                camera = c;
            }
        }
        for (UseCase useCase : useCases) {
            if (useCase.getCamera() != null && useCase.getCamera() != camera) {
                throw new IllegalStateException(
                        "Use case " + useCase + " already bound to a different lifecycle.");
            }
        }
        if (camera == null) {
            camera = new LifecycleCamera(lifecycleOwner, cameraSelector);
            cameras.add(camera);
            lifecycleOwner.getLifecycle().addObserver(camera);
        }
        for (UseCase useCase : useCases) {
            if (camera.useCases.add(useCase)) {
                useCase.bindToCamera(camera);
            }
        }
        return camera;
    }

    public void unbindAll() {
        for (LifecycleCamera camera : new ArrayList<>(cameras)) {
            release(camera);
        }
    }

    private void release(LifecycleCamera camera) {
        cameras.remove(camera);
        camera.owner.getLifecycle().removeObserver(camera);
        for (UseCase useCase : camera.useCases) {
            useCase.unbindFromCamera();
        }
        camera.useCases.clear();
        camera.torch = false;
    }

    /** A camera device opened for one lifecycle owner; only the back camera has a flash unit. */
    private final class LifecycleCamera implements Camera, CameraControl, DefaultLifecycleObserver {
        final LifecycleOwner owner;
        final CameraSelector selector;
        final Set<UseCase> useCases = new LinkedHashSet<>();
        boolean torch;

        LifecycleCamera(LifecycleOwner owner, CameraSelector selector) {
            this.owner = owner;
            this.selector = selector;
        }

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            if (!cameras.contains(this)) {
                return Futures.immediateFailedFuture(
                        new IllegalStateException("Camera is not active."));
            }
            if (!selector.equals(CameraSelector.DEFAULT_BACK_CAMERA)) {
                return Futures.immediateFailedFuture(
                        new IllegalStateException("No flash unit"));
            }
            this.torch = torch;
            return Futures.immediateFuture(null);
        }

        @Override
        public void onDestroy(LifecycleOwner owner) {
            release(this);
        }
    }
}
