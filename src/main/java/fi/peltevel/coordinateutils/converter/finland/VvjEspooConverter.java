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
 * The converter for converting Espoo VVJ coordinates.
 */
public class VvjEspooConverter implements Converter {
	/** Version UID for Java serialization. */
	private static final long serialVersionUID = 1L;

	/** The internal converter. */
	private final Converter gk24Converter = new Proj4Converter("GK24",
															   "+proj=tmerc +lat_0=0 +lon_0=24 +k=1 +x_0=24500000 "
															   + "+y_0=0 +ellps=GRS80 +towgs84=0,0,0,0,0,0,0 "
															   + "+units=m +no_defs ");

	/** The internal transform (from GK24 to VVJ). */
	private final AffineTransform gk24ToVvj = new AffineTransform(-6599357.339470125, -24500007.1523717120,
																  1.000001213048851, -.00002076235072100, .00001478459924200,
																  1.000003452999462);

	/** The internal transform (from VVJ to GK24). */
	private final AffineTransform vvjToGk24 = new AffineTransform(6599858.00747981000, 24499824.9782356360,
																  0.999998786628487, .00002076226152600, -.000014784506306,
																  0.999996546603269);

	/**
	 * Constructs a new VVJ(Espoo) Converter.
	 *
	 * @throws ConverterInitializationException
	 *     If the converter could not be initialized
	 */
	public VvjEspooConverter() throws ConverterInitializationException {
		super();
	}

	@Override
	public Coords convertFromWGS84(final LatLon latLon) throws ConversionException {
		// Two steps: WGS84 to GK24 through proj4, then the affine transform into VVJ.
		return convertGk24ToVvj(gk24Converter.convertFromWGS84(latLon));
	}

	/**
	 * Converts GK24 coordinates to VVJ.
	 *
	 * @param gk24Coords
	 *     GK24 coordinates
	 * @return VVJ coordinates
	 */
	public Coords convertGk24ToVvj(final Coords gk24Coords) {
		// Plain affine mapping; vvjToGk24 holds the inverse constants, so both must change
		// together.
		return gk24ToVvj.transform(gk24Coords);
	}

	@Override
	public LatLon convertToWGS84(final Coords coords) throws ConversionException {
		final Coords gk24Coords = convertVvjToGk24(coords);
		// Reverses convertFromWGS84. The height is whatever the proj4 step returns, while
		// HelsinkiConverter copies the input height instead.
		return gk24Converter.convertToWGS84(gk24Coords);
	}

	/**
	 * Converts VVJ coordinates to GK24.
	 *
	 * @param vvjCoords
	 *     VVJ coordinates
	 * @return GK24 coordinates
	 */
	public Coords convertVvjToGk24(final Coords vvjCoords) {
		return vvjToGk24.transform(vvjCoords);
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
