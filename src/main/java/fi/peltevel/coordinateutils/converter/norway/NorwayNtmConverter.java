package fi.peltevel.coordinateutils.converter.norway;

import fi.peltevel.coordinateutils.converter.exception.ConverterInitializationException;
import fi.peltevel.coordinateutils.converter.proj4.Proj4Converter;

/**
 * A Converter implementation to support the National Tangent Mercator projection used by Norwegian Mapping
 * Authority.
 */
public class NorwayNtmConverter extends Proj4Converter {

	/** Version UID for Java serialization. */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new Norwegian NTM converter.
	 *
	 * @param description The description of the specific converter
	 * @param meridian    The longitudinal location of the projection, defined by
	 *                    various constants in the surrounding area
	 * @throws ConverterInitializationException
	 *     If the proj4 initialization failed
	 */
	public NorwayNtmConverter(final String description, final int meridian) throws ConverterInitializationException {
		// The proj4 text is built from the meridian before the superclass runs any proj4 setup.
		super(description, getNorwayProj4(meridian));
	}

	/**
	 * Gets the Norwegian NTM description for proj4 text.
	 *
	 * @param meridian The longitudinal location of the projection, defined by
	 *                 various constants in the surrounding area
	 * @return Description required for Norwegian NTM proj4 text
	 */
	private static String getNorwayProj4(final int meridian) {
		// The central meridian is the given whole degree plus half a degree; e.g. meridian 10
		// gives lon_0=10.5. Origin latitude 58 with false eastings 100000 and northings 1000000.
		return "+proj=tmerc +lat_0=58 +lon_0=" + meridian + ".5 +k=1 +x_0=100000 +y_0=1000000 +units=m +no_defs ";
	}
}
