// Part of the CameraX stand-in (replaces androidx.camera:camera-core 1.5.3, whose ImageCapture cannot take a
// picture without a camera device, and camera-lifecycle/camera-view, which are not served).
// Stands in for androidx.camera.core.UseCase: a use case is bound to the stand-in camera by ProcessCameraProvider.
package androidx.camera.core;

public abstract class UseCase {
    private Camera camera;

    UseCase() {
    }

    /** Called by the camera provider (not part of the real API). */
    public void bindToCamera(Camera camera) {
        this.camera = camera;
    }

    /** Called by the camera provider (not part of the real API). */
    public void unbindFromCamera() {
        camera = null;
    }

    Camera getBoundCamera() {
        return camera;
    }
}
