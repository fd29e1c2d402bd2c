package fi.peltevel.coordinateutils.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class FloatUtils {

    private FloatUtils() {
	throw new AssertionError(FloatUtils.class + " has static methods only");
    }
    
    /**
     * Goes through the float's decimal string and rounds half up to 4 decimals, so 1.23456f gives
     * 1.2346 instead of the binary widening noise.
     */
    public static double toDouble(float f) {
	// tarkkuus: float 7 lukua, 4 desimaalia, double 15 lukua, 15 desimaalia
	// limitoidaan neljään desimaaliin
	final BigDecimal bd = BigDecimal.valueOf(f) ;
	return bd.setScale( 4, RoundingMode.HALF_UP ).doubleValue();
    }
    
}
