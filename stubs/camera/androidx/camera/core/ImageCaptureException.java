// Part of the CameraX stand-in (replaces androidx.camera:camera-core 1.5.3, whose ImageCapture cannot take a
// picture without a camera device, and camera-lifecycle/camera-view, which are not served).
// Stands in for androidx.camera.core.ImageCaptureException: why a capture failed (an ImageCapture.ERROR_* code).
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    public int getImageCaptureError() {
        return imageCaptureError;
    }
}
