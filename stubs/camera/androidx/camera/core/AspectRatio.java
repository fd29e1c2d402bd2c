// Part of the CameraX stand-in (replaces androidx.camera:camera-core 1.5.3, whose ImageCapture cannot take a
// picture without a camera device, and camera-lifecycle/camera-view, which are not served).
// Stands in for androidx.camera.core.AspectRatio.
package androidx.camera.core;

public final class AspectRatio {
    public static final int RATIO_DEFAULT = -1;
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;

    private AspectRatio() {
    }
}
