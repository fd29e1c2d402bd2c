/*
 * Enumerates machine types, which are looked up by ordinal index and printed in lower case, for
 * example "bulldozer".
 */
package fi.peltevel.kuuratablet.model;

import androidx.annotation.Keep;

@Keep
public enum VehicleType {
    UNKNOWN,
    EXCAVATOR,
    LOADER,
    BULLDOZER,
    BACKHOE,
    PILING,
    DUMPER,
    GRADER;

    public static VehicleType get(int index) {
        return VehicleType.values()[index];
    }

    @Override
    public String toString() {
        return name().toLowerCase();
    }

}
