// Part of the CameraX stand-in (replaces androidx.camera:camera-core 1.5.3, whose ImageCapture cannot take a
// picture without a camera device, and camera-lifecycle/camera-view, which are not served).
// Stands in for androidx.camera.core.CameraSelector: which camera (back or front) to bind use cases to.
package androidx.camera.core;

public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(LENS_FACING_BACK);
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector(LENS_FACING_FRONT);

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    int getLensFacing() {
        return lensFacing;
    }
}
