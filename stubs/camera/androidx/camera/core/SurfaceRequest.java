// Part of the CameraX stand-in (replaces androidx.camera:camera-core 1.5.3, whose ImageCapture cannot take a
// picture without a camera device, and camera-lifecycle/camera-view, which are not served).
// Stands in for androidx.camera.core.SurfaceRequest: a preview's request for a surface to draw on. The stand-in
// camera has no frames, so the request only carries the preview size.
package androidx.camera.core;

import android.util.Size;

public final class SurfaceRequest {
    private final Size resolution;

    SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }
}
