/*
 * Lists kinds of custom info fields and gives each a background colour as a hex string and a
 * placeholder text built from string resources. Constants are looked up by position, so their
 * declaration order is the index mapping used by get.
 */
package fi.peltevel.kuuratablet.model;

import android.content.Context;

import androidx.annotation.Keep;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.message.LocationMessage;

@Keep
public enum CustomInfoType {
    STATION,
    BVALUE,
    ALTDELTA,
    USERXY,
    USERZ,
    PDOP,
    POSTYPE,
    SATELLITES,
    KMSTATION,
    ALIGNMENTDELTA,
    HINTTEXT;

    /**
     * Uses declaration order: get(0) is STATION and get(10) is HINTTEXT. An index outside 0..10
     * throws ArrayIndexOutOfBoundsException.
     */
    public static CustomInfoType get(int index) {
        return CustomInfoType.values()[index];
    }

    public String getTypeColor() {
        switch (this) {
            case HINTTEXT:
                return "#f2f2f2";
            case STATION:
                return "#ffffcc";
            case BVALUE:
                return "#ccffcc";
            case ALTDELTA:
                return "#ccffff";
            case USERXY:
                return "#ffeecc";
            case USERZ:
                return "#ebebe0";
            case PDOP:
                return "#ffccff";
            case POSTYPE:
                return "#e6e6e6";
            case SATELLITES:
                return "#ffcccc";
            case KMSTATION:
                return "#e4f9d2";
            case ALIGNMENTDELTA:
                return "#ffcce0";
        }
        // Reached only by a constant that has no case above, which then gets white.
        return "#FFFFFF";
    }

    /**
     * Fills each resource's placeholder with question marks or zeros instead of a live value.
     * HINTTEXT and any unmatched constant yield an empty string.
     */
    public String getTypeDefaultText(Context context) {
        switch (this) {
            case HINTTEXT:
                return "";
            case STATION:
                return context.getString(R.string.station, "???");
            case BVALUE:
                return context.getString(R.string.b, "?????");
            case ALTDELTA:
                return context.getString(R.string.user_elevation_delta, "?????");
            case KMSTATION:
                return context.getString(R.string.km_station, "??????");
            case USERXY:
                return context.getString(R.string.custom_info_xy,
                                         "0000000.000",
                                         "0000000.000");
            case USERZ:
                return context.getString(R.string.custom_info_z, "???????");
            case PDOP:
                // getText returns a CharSequence, and concatenating it with a String keeps only
                // its plain text.
                return context.getText(R.string.location_info_dop) + "????";
            case POSTYPE:
                return context.getString(R.string.location_info_quality) +
                        LocationMessage.getFixQualityText(0);
            case SATELLITES:
                return context.getString(R.string.location_info_satellites) +
                        "00";
            case ALIGNMENTDELTA:
                return context.getString(R.string.elevation_delta_alignment,
                        "?????");
        }
        return "";
    }

    @Override
    public String toString() {
        // For example, ALTDELTA becomes "altdelta".
        return name().toLowerCase();
    }
}
