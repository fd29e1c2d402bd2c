/*
 * Enumerates position fix qualities and maps between constants and integer ids by declaration
 * order. getText turns an id into the matching constant's name.
 */
package fi.peltevel.kuuratablet.model;

import androidx.annotation.Keep;

@Keep
public enum FixType {
    Invalid,
    GPS,
    DGPS,
    PPS,
    RTK,
    FloatRTK,
    Estimated,
    Manual,
    Simulation,
    WAAS,
    Autonomous,
    Code_differential,
    RTK_code,
    RTK_float,
    RTK_fix,
    Fixed_position,
    Fixed,
    Float;

    /**
     * Inverse of getFixTypeId. An index outside 0..17 throws ArrayIndexOutOfBoundsException.
     */
    public static FixType get(int index) {
        return FixType.values()[index];
    }

    public static int getFixTypeId(FixType fixType) {
        return fixType.ordinal();
    }

    /**
     * Gives 18 with the current constants.
     */
    public static int getNumOfTypes() {
        return FixType.values().length;
    }

    /**
     * Matches ids by explicit numbers that equal the current ordinals, so getText(4) gives "RTK";
     * reordering the constants would make it disagree with get. Any other id, such as 18, falls to
     * the default and gives "Quality id: 18".
     */
    public static String getText(int id) {
        switch (id) {
            default:
                return "Quality id: " + String.valueOf(id);
            case 0:
                return Invalid.toString();
            case 1:
                return GPS.toString();
            case 2:
                return DGPS.toString();
            case 3:
                return PPS.toString();
            case 4:
                return RTK.toString();
            case 5:
                return FloatRTK.toString();
            case 6:
                return Estimated.toString();
            case 7:
                return Manual.toString();
            case 8:
                return Simulation.toString();
            case 9:
                return WAAS.toString();
            case 10:
                return Autonomous.toString();
            case 11:
                return Code_differential.toString();
            case 12:
                return RTK_code.toString();
            case 13:
                return RTK_float.toString();
            case 14:
                return RTK_fix.toString();
            case 15:
                return Fixed_position.toString();
            case 16:
                return Fixed.toString();
            case 17:
                return Float.toString();
        }
    }

    @Override
    public String toString() {
        // Returns the name exactly as declared, for example "Code_differential".
        return name();
    }
}
