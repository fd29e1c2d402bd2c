// Part of the CameraX stand-in (replaces androidx.camera:camera-core 1.5.3, whose ImageCapture cannot take a
// picture without a camera device, and camera-lifecycle/camera-view, which are not served).
// Stands in for androidx.camera.core.Preview: the viewfinder use case. Once bound and given a SurfaceProvider, it
// asks the provider for a surface (the stand-in camera sends no frames).
package androidx.camera.core;

import android.util.Size;

public final class Preview extends UseCase {
    private final int targetAspectRatio;
    private SurfaceProvider surfaceProvider;

    private Preview(int targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        requestSurface();
    }

    @Override
    public void bindToCamera(Camera camera) {
        super.bindToCamera(camera);
        requestSurface();
    }

    private void requestSurface() {
        if (surfaceProvider != null && getBoundCamera() != null) {
            // Fixed sizes in this stub (16:9, else 4:3). CameraX picks one the camera supports.
            Size size = targetAspectRatio == AspectRatio.RATIO_16_9 ? new Size(1920, 1080) : new Size(1600, 1200);
            surfaceProvider.onSurfaceRequested(new SurfaceRequest(size));
        }
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    public static final class Builder {
        private int targetAspectRatio = AspectRatio.RATIO_DEFAULT;

        public Builder() {
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            this.targetAspectRatio = aspectRatio;
            return this;
        }

        public Preview build() {
            return new Preview(targetAspectRatio);
        }
    }
}
