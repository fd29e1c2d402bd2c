package fi.peltevel.coordinateutils.converter.finland;

import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.common.DataFileConverter;
import fi.peltevel.coordinateutils.converter.Converter;
import fi.peltevel.coordinateutils.converter.common.AffineTransform;
import fi.peltevel.coordinateutils.converter.exception.ConversionException;
import fi.peltevel.coordinateutils.converter.exception.ConverterHasNoProj4Exception;
import fi.peltevel.coordinateutils.converter.exception.ConverterInitializationException;
import fi.peltevel.coordinateutils.converter.proj4.Proj4Converter;

/**
 * This class provides support for transferring Helsinki VVJ coordinates to WGS84 and vice versa.
 */
public class HelsinkiConverter implements Converter {
	/** Version UID for Java serialization. */
	private static final long serialVersionUID = 1L;

	/** The internal Converter (converting coordinates to GK25). */
	private final Converter gk25Converter = new Proj4Converter("GK25",
															   "+proj=tmerc +lat_0=0 +lon_0=25 +k=1 +x_0=25500000 "
															   + "+y_0=0 +ellps=GRS80 +towgs84=0,0,0,0,0,0,0 "
															   + "+units=m +no_defs ");

	/** The internal transform (from GK25 to VVJ). */
	private final AffineTransform gk25ToVvj = new AffineTransform(-6685321.2964, -25439452.96812, 1.00001130081,
																  0.00120233218, -0.00120233218, 1.00001130081);

	/** The internal transform (from VVJ to GK25). */
	private final AffineTransform vvjToGk25 = new AffineTransform(6654650.14636, 25447166.49457, 0.99998725362,
																  -0.0012023034, 0.0012023034, 0.99998725362);

	/**
	 * Constructs a new VVJ(Helsinki) converter.
	 *
	 * @throws ConverterInitializationException
	 *     If the converter could not be initialized
	 */
	public HelsinkiConverter() throws ConverterInitializationException {
		super();
	}

	@Override
	public Coords convertFromWGS84(final LatLon latLon) throws ConversionException {
		// Two steps: WGS84 to GK25 through proj4, then the affine transform into VVJ.
		return convertGk25ToVvj(gk25Converter.convertFromWGS84(latLon));
	}

	/**
	 * Converts GK25 coordinates to VVJ.
	 *
	 * @param gk25Coords
	 *     GK25 coordinates
	 * @return VVJ coordinates
	 */
	public Coords convertGk25ToVvj(final Coords gk25Coords) {
		// Plain affine mapping; the inverse is vvjToGk25, whose constants must be kept in step
		// with these if either is changed.
		return gk25ToVvj.transform(gk25Coords);
	}

	@Override
	public LatLon convertToWGS84(final Coords coords) throws ConversionException {
		// Reverses convertFromWGS84: affine back to GK25 first, then proj4 to WGS84.
		final Coords gk25Coords = convertVvjToGk25(coords);
		final LatLon latLon = gk25Converter.convertToWGS84(gk25Coords);
		// Keeps the height of the input coordinates, replacing whatever the proj4 step returned.
		return new LatLon(latLon, coords.getZ());
	}

	/**
	 * Converts VVJ coordinates to GK25.
	 *
	 * @param vvjCoords
	 *     VVJ coordinates
	 * @return GK25 coordinates
	 */
	public Coords convertVvjToGk25(final Coords vvjCoords) {
		return vvjToGk25.transform(vvjCoords);
	}

	@Override
	public String getProj4Text() throws ConverterHasNoProj4Exception {
		// Always throws, since the affine step has no proj4 text.
		throw new ConverterHasNoProj4Exception();
	}

	@Override
	public boolean isDataFileConverter() {
		return false;
	}

	@Override
	public DataFileConverter getDataFileConverter() {
		// Always null, matching isDataFileConverter returning false.
		return null;
	}
}
