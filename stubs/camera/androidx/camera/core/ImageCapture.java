// Part of the CameraX stand-in (replaces androidx.camera:camera-core 1.5.3, whose ImageCapture cannot take a
// picture without a camera device, and camera-lifecycle/camera-view, which are not served).
// Stands in for androidx.camera.core.ImageCapture: the still-picture use case. Bound to the stand-in camera,
// takePicture writes a small fixed JPEG (32x24 pixels) into the OutputFileOptions' stream and reports it saved on
// the given executor; unbound, it reports ERROR_INVALID_CAMERA as CameraX does.
package androidx.camera.core;

import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAPTURE_FAILED = 2;
    public static final int ERROR_CAMERA_CLOSED = 3;
    public static final int ERROR_INVALID_CAMERA = 4;
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    /** The picture the stand-in camera takes: a 32x24 colour gradient, baseline JPEG without EXIF. */
    private static final String PICTURE_JPEG_BASE64 =
            "/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAYACADASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwDyuDTeny1pwab0+WtuDTeny1qQab0+Wvaq43zOTL8x21MODTeny1pwab0+WtyDTeny1pwab0+WvMq43zPucvzHbUqQab0+WtSDTeny0UV5VWrI/FMvrz01NODTeny1pwab0+WiivMrVZH3OX156an/2Q==";

    private final int captureMode;
    /**
     * Starts at ROTATION_0 in this stub. Left unset, CameraX takes the display's rotation instead.
     */
    private int targetRotation = Surface.ROTATION_0;

    private ImageCapture(int captureMode) {
        this.captureMode = captureMode;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    public void setTargetRotation(int rotation) {
        this.targetRotation = rotation;
    }

    public void takePicture(OutputFileOptions outputFileOptions, Executor executor, OnImageSavedCallback callback) {
        if (getBoundCamera() == null) {
            executor.execute(() -> callback.onError(new ImageCaptureException(ERROR_INVALID_CAMERA,
                    "Not bound to a valid Camera [" + this + "]", null)));
            return;
        }
        // The picture is the same whatever targetRotation is. CameraX records the rotation in the
        // JPEG's EXIF orientation.
        executor.execute(() -> {
            try {
                OutputStream out = outputFileOptions.getOutputStream();
                // Like CameraX, the stream is written and flushed but left open for its owner
                out.write(Base64.getDecoder().decode(PICTURE_JPEG_BASE64));
                out.flush();
            } catch (IOException e) {
                callback.onError(new ImageCaptureException(ERROR_FILE_IO, "Failed to write to OutputStream.", e));
                return;
            }
            callback.onImageSaved(new OutputFileResults(null));
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class OutputFileOptions {
        private final OutputStream outputStream;

        private OutputFileOptions(OutputStream outputStream) {
            this.outputStream = outputStream;
        }

        OutputStream getOutputStream() {
            return outputStream;
        }

        public static final class Builder {
            private final OutputStream outputStream;

            public Builder(OutputStream outputStream) {
                this.outputStream = outputStream;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(outputStream);
            }
        }
    }

    public static class OutputFileResults {
        private final Uri savedUri;

        public OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        /** Null when the picture went to an OutputStream, as in CameraX. */
        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static final class Builder {
        private int captureMode = CAPTURE_MODE_MINIMIZE_LATENCY;

        public Builder() {
        }

        /**
         * The ratio is ignored in this stub. CameraX uses it to choose the capture resolution.
         */
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(captureMode);
        }
    }
}
