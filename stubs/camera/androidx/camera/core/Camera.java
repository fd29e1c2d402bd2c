// Part of the CameraX stand-in (replaces androidx.camera:camera-core 1.5.3, whose ImageCapture cannot take a
// picture without a camera device, and camera-lifecycle/camera-view, which are not served).
// Stands in for androidx.camera.core.Camera: what ProcessCameraProvider.bindToLifecycle returns. The app does not
// use its members.
package androidx.camera.core;

public interface Camera {
}
