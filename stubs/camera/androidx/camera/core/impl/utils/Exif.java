// Part of the CameraX stand-in (replaces androidx.camera:camera-core 1.5.3, whose ImageCapture cannot take a
// picture without a camera device, and camera-lifecycle/camera-view, which are not served).
// Stands in for androidx.camera.core.impl.utils.Exif: reads the rotation an image's EXIF orientation asks for,
// here through androidx.exifinterface.
package androidx.camera.core.impl.utils;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public final class Exif {
    private final ExifInterface exifInterface;

    private Exif(ExifInterface exifInterface) {
        this.exifInterface = exifInterface;
    }

    public static Exif createFromInputStream(InputStream is) throws IOException {
        return new Exif(new ExifInterface(is));
    }

    /** Clockwise rotation in degrees: 0, 90, 180 or 270. */
    public int getRotation() {
        return exifInterface.getRotationDegrees();
    }
}
