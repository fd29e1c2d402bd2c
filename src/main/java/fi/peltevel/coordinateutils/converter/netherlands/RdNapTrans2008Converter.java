package fi.peltevel.coordinateutils.converter.netherlands;

import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.common.DataFileConverter;
import fi.peltevel.coordinateutils.converter.Converter;
import fi.peltevel.coordinateutils.converter.common.GridTransformConverter;
import fi.peltevel.coordinateutils.converter.exception.ConversionException;
import fi.peltevel.coordinateutils.converter.exception.ConverterInitializationException;
import fi.peltevel.coordinateutils.converter.proj4.Proj4Converter;
import fi.peltevel.coordinateutils.entity.CoordsGrid;

import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * Converter for the Dutch RD (Amersfoort / RD New) system in the manner of RDNAPTRANS 2008: WGS84
 * is projected with the RD proj4 definition to pseudo RD coordinates, which the optional
 * correction grid then shifts to RD. Without a correction grid the proj4 definition alone is used.
 */
public class RdNapTrans2008Converter extends GridTransformConverter {

	/** Version UID for Java serialization. */
	private static final long serialVersionUID = 1L;

	/** EPSG:28992 Amersfoort / RD New. */
	public static final String RD_PROJ4 = "+proj=sterea +lat_0=52.15616055555555 +lon_0=5.38763888888889 "
										  + "+k=0.9999079 +x_0=155000 +y_0=463000 +ellps=bessel "
										  + "+towgs84=565.417,50.3319,465.552,-0.398957,0.343988,-1.8774,4.0725 "
										  + "+units=m +no_defs ";

	private final Converter proj4Converter;

	/** Pseudo RD to RD correction grid, null when none is used. */
	private final CoordsGrid correctionGrid;

	/**
	 * @param correctionGrid pseudo RD to RD shift grid ([easting][northing][north shift, east
	 *                       shift]), or null to convert with the RD projection alone
	 * @throws ConverterInitializationException if the RD projection could not be set up
	 */
	public RdNapTrans2008Converter(final CoordsGrid correctionGrid) throws ConverterInitializationException {
		super();
		this.correctionGrid = correctionGrid;
		// Builds the proj4j transforms now, so an unusable RD_PROJ4 fails construction rather than
		// the first conversion.
		this.proj4Converter = new Proj4Converter("RD", RD_PROJ4);
	}

	@Override
	public Coords convertFromWGS84(final LatLon wgs) throws ConversionException {
		// Projection first, then the correction, because the grid is given on pseudo RD
		// coordinates.
		final Coords pseudoRd = proj4Converter.convertFromWGS84(wgs);
		final Coords shift = getShift(pseudoRd);
		// Only n and e are corrected; the height stays as the projection gave it.
		return new Coords(pseudoRd.n + shift.n, pseudoRd.e + shift.e, pseudoRd.z);
	}

	@Override
	public LatLon convertToWGS84(final Coords c) throws ConversionException {
		// the correction changes slowly, so its value at the RD point is taken as its value at the
		// pseudo RD point
		final Coords shift = getShift(c);
		// Subtracting the shift inverts the forward step before projecting back to WGS84.
		return proj4Converter.convertToWGS84(new Coords(c.n - shift.n, c.e - shift.e, c.z));
	}

	/**
	 * The interpolated correction at the point; zero without a grid and outside it.
	 */
	private Coords getShift(final Coords c) {
		if (correctionGrid == null) {
			return new Coords(0, 0, 0);
		}
		// The transform comes from GridTransformConverter and returns corrected coordinates, not a
		// shift.
		final Coords shifted = transform(c);
		// An all-zero result is taken as the point lying outside the grid.
		if (shifted.n == 0 && shifted.e == 0) {
			return new Coords(0, 0, 0);
		}
		// Only the difference to the input is kept; e.g. n 400000 transformed to 400000.25 gives a
		// north shift of 0.25.
		return new Coords(shifted.n - c.n, shifted.e - c.e, 0);
	}

	@Override
	public CoordsGrid getCoordsGrid() throws ConversionException {
		// Without a grid the caller gets an exception, never null.
		if (correctionGrid == null) {
			throw new ConversionException("No correction grid");
		}
		return correctionGrid;
	}

	@Override
	public Map<String, URL> getDataFileURLs() {
		// Reads no data files itself; the grid comes in through the constructor.
		return Collections.emptyMap();
	}

	@Override
	public boolean isDataFileConverter() {
		return false;
	}

	@Override
	public DataFileConverter getDataFileConverter() {
		return null;
	}

	@Override
	public String getProj4Text() {
		return RD_PROJ4;
	}
}
