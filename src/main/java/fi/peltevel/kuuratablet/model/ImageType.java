/*
 * Defines image size variants, each with a display label, a short type code, a size and whether
 * the aspect ratio is kept. toString and fromTypeString both use the type code, so the two
 * round-trip.
 */
package fi.peltevel.kuuratablet.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public enum ImageType {
    TINY_SQUARE("Tiny Square", "thumbnail", 50, false),
    THUMBNAIL("Thumbnail", "t", 100),
    SMALL("Small", "s", 240),
    MEDIUM("Medium", "m", 500),
    LARGE("Large", "l", 1024),
    ORIGINAL("Original", "o", 0);

    @Expose
    @SerializedName("label")
    private final String label;

    @Expose
    @SerializedName("type")
    private final String type;

    @Expose
    @SerializedName("size")
    private final int size;

    @Expose
    @SerializedName("keepAspectRatio")
    private final boolean keepAspectRatio;

    /**
     * The three-argument form keeps the aspect ratio; only TINY_SQUARE passes false.
     */
    ImageType(final String label, final String type, final int size) {
        this.label = label;
        this.type = type;
        this.size = size;
        this.keepAspectRatio = true;
    }

    ImageType(final String label, final String type, final int size,
              final boolean keepAspectRatio) {
        this.label = label;
        this.type = type;
        this.size = size;
        this.keepAspectRatio = keepAspectRatio;
    }

    /**
     * Searches the constants linearly for an exact, case-sensitive type code, so "m" gives MEDIUM.
     * An unknown code or null gives null.
     */
    public static ImageType fromTypeString(final String typeString) {
        for (final ImageType imageType: values()) {
            if (imageType.type.equals(typeString)) {
                return imageType;
            }
        }
        return null;
    }

    public String getLabel() {
        return label;
    }

    public int getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public boolean isKeepAspectRatio() {
        return keepAspectRatio;
    }

    @Override
    public String toString() {
        // For example, MEDIUM prints as "m", not "Medium".
        return type;
    }
}
