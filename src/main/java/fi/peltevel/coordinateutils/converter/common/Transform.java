package fi.peltevel.coordinateutils.converter.common;

import com.dorrador.geospatial.Coords;

/**
 * Interface for transforming coordinates from coordinate set to another.
 */
public interface Transform {

	/**
	 * Used to transform given coordinates from system to another.
	 *
	 * @param coords The coordinates to transform
	 * @return The transformed coordinates
	 */
	Coords transform(Coords coords);
}
