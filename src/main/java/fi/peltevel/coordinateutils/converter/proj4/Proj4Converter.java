package fi.peltevel.coordinateutils.converter.proj4;

import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.common.DataFileConverter;
import fi.peltevel.coordinateutils.converter.Converter;
import fi.peltevel.coordinateutils.converter.exception.ConversionException;
import fi.peltevel.coordinateutils.converter.exception.ConverterInitializationException;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converter between WGS84 (EPSG:4326) and a system given as proj4 text. Latitude and longitude go
 * to proj4j as y and x; the projected y and x come back as northing and easting.
 */
public class Proj4Converter implements Converter {

	/** Version UID for Java serialization. */
	private static final long serialVersionUID = 1L;

	private static final Logger LOG = LoggerFactory.getLogger(Proj4Converter.class);

	/** proj4 text of WGS84 geographic coordinates. */
	public static final String WGS84_PROJ4 = "+proj=longlat +datum=WGS84 +no_defs ";

	private final String name;
	private final String proj4Text;

	/** proj4j objects are not serializable, so they are rebuilt after deserialization. */
	private transient CoordinateTransform fromWgs84;
	/**
	 * Null only after deserialization, because the constructor either sets both transforms or
	 * throws.
	 */
	private transient CoordinateTransform toWgs84;

	/**
	 * @param name      name of the coordinate system
	 * @param proj4Text proj4 definition of the coordinate system
	 * @throws ConverterInitializationException if proj4j does not accept the definition
	 */
	public Proj4Converter(final String name, final String proj4Text) throws ConverterInitializationException {
		this.name = name;
		this.proj4Text = proj4Text;
		initTransforms();
	}

	/**
	 * Runs in the constructor and again after deserialization; the WGS84 side is always the
	 * longlat definition above.
	 */
	private void initTransforms() throws ConverterInitializationException {
		try {
			final CRSFactory crsFactory = new CRSFactory();
			final CoordinateTransformFactory ctFactory = new CoordinateTransformFactory();
			final CoordinateReferenceSystem wgs84 = crsFactory.createFromParameters("WGS84", WGS84_PROJ4);
			final CoordinateReferenceSystem target = crsFactory.createFromParameters(name, proj4Text);
			fromWgs84 = ctFactory.createTransform(wgs84, target);
			toWgs84 = ctFactory.createTransform(target, wgs84);
		} catch (final RuntimeException e) {
			// proj4j failures arrive here as runtime exceptions and leave as the checked
			// initialization exception.
			LOG.warn("Could not create converter {} from '{}'", name, proj4Text);
			throw new ConverterInitializationException("Invalid proj4 text for " + name + ": '" + proj4Text + "'", e);
		}
	}

	/**
	 * Synchronized so that two threads finding the transforms null after deserialization do not
	 * rebuild them at once.
	 */
	private synchronized void ensureTransforms() throws ConversionException {
		if (fromWgs84 == null || toWgs84 == null) {
			try {
				initTransforms();
			} catch (final ConverterInitializationException e) {
				throw new ConversionException(e);
			}
		}
	}

	@Override
	public Coords convertFromWGS84(final LatLon wgs) throws ConversionException {
		ensureTransforms();
		// proj4j takes x before y, so longitude is passed first.
		final ProjCoordinate result = transform(fromWgs84, wgs.getLon(), wgs.getLat(), wgs.getElevation());
		// Projected y is returned as northing, x as easting.
		return new Coords(result.y, result.x, result.z);
	}

	@Override
	public LatLon convertToWGS84(final Coords c) throws ConversionException {
		ensureTransforms();
		// Easting goes in as x and northing as y.
		final ProjCoordinate result = transform(toWgs84, c.e, c.n, c.z);
		// y, the latitude, is passed first.
		return new LatLon(result.y, result.x, result.z);
	}

	private ProjCoordinate transform(final CoordinateTransform transform, final double x, final double y,
			final double z) throws ConversionException {
		final ProjCoordinate result = new ProjCoordinate();
		try {
			transform.transform(new ProjCoordinate(x, y, z), result);
		} catch (final RuntimeException e) {
			// The message shows x and y in proj4j order: lon/lat or easting/northing.
			throw new ConversionException("Conversion failed in " + name + " for (" + x + ", " + y + ")", e);
		}
		// proj4j leaves z undefined when it does not carry the height through
		if (Double.isNaN(result.z)) {
			// Keeps the input height, so a transform without heights passes z through unchanged.
			result.z = z;
		}
		return result;
	}

	@Override
	public String getProj4Text() {
		return proj4Text;
	}

	@Override
	public boolean isDataFileConverter() {
		return false;
	}

	@Override
	public DataFileConverter getDataFileConverter() {
		return null;
	}
}
