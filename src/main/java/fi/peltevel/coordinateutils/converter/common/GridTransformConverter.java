package fi.peltevel.coordinateutils.converter.common;

import com.dorrador.geospatial.Coords;

import fi.peltevel.coordinateutils.common.DataFileConverter;
import fi.peltevel.coordinateutils.converter.Converter;
import fi.peltevel.coordinateutils.converter.exception.ConversionException;
import fi.peltevel.coordinateutils.entity.CoordsGrid;
import fi.peltevel.coordinateutils.utils.FloatUtils;
import fi.peltevel.coordinateutils.utils.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for the Grid Transform converters. Implements the transform of a coordinate pair using a grid.
 */
public abstract class GridTransformConverter implements Transform, Converter, DataFileConverter, Serializable {
	/** Class logger. */
	public static final Logger LOG = LoggerFactory.getLogger(GridTransformConverter.class);

	/** Lock guarding the reading of the data file. */
	public final Lock readDataLock = new ReentrantLock();

	/** The local cache files of the data files. */
	private Map<String, File> cacheFiles = new HashMap<String, File>();

	/**
	 * Opens an input stream to the given data file, using the local cache files where available.
	 *
	 * @param url The data file URL
	 * @return The input stream
	 * @throws IOException If the stream could not be opened
	 */
	public InputStream getInputStream(final String url) throws IOException {
		// Both the configured data file URLs and the current cache map are handed over, so a URL
		// with a cached local file can be served from disk.
		return UrlUtils.getInputStream(url, getDataFileURLs(), getLocalCacheFiles());
	}

	/** {@inheritDoc}. */
	@Override
	public Map<String, File> getLocalCacheFiles() {
		// Returns a copy, so callers can change the map they get without touching this converter's
		// cache map.
		return new HashMap<String, File>(cacheFiles);
	}

	/** {@inheritDoc}. */
	@Override
	public void setLocalCacheFiles(final Map<String, File> cacheFiles) {
		// Copies the given map, so later changes by the caller do not reach this converter; a null
		// map would throw here.
		this.cacheFiles = new HashMap<String, File>(cacheFiles);
	}

	/**
	 * Returns the coords grid of the transform extracted from the datafile.
	 *
	 * @return The {@link CoordsGrid} data structure
	 * @throws ConversionException
	 *     If there is an error in getting the contents of the data file
	 *     or extracting a grid from it.
	 */
	public abstract CoordsGrid getCoordsGrid() throws ConversionException;

	@Override
	public Coords transform(final Coords coords) {
		// Any grid lookup failure, an index outside the array, or a null grid or field ends in the
		// catch below, which returns (0, 0, 0) and never throws.
		try {
			final CoordsGrid grid = getCoordsGrid();

			final double north00 = grid.maxN;
			final double east00 = grid.minE;

			final double diffNorth = north00 - coords.n;
			// Rows count southward from maxN, so a point below maxN gives a positive index; the
			// cast truncates toward zero, so a point just north of maxN still gets row 0.
			final int nIndex = (int) (diffNorth / grid.nStep);

			final double diffEast = coords.e - east00;
			// Columns count eastward from minE; e.g. minE 100, eStep 10 and e 125 give column 2.
			final int eIndex = (int) (diffEast / grid.eStep);

			final double north0 = north00 - nIndex * grid.nStep;
			final double east0 = east00 + eIndex * grid.eStep;

			// The grid is indexed [east][north][component]: component 0 holds the north shift and
			// component 1 the east shift. B is one column east, C one row south and D both.
			final double stationAIndex = FloatUtils.toDouble(grid.grid[eIndex][nIndex][0]);
			final double stationBIndex = FloatUtils.toDouble(grid.grid[eIndex + 1][nIndex][0]);
			final double stationCIndex = FloatUtils.toDouble(grid.grid[eIndex][nIndex + 1][0]);
			final double stationDIndex = FloatUtils.toDouble(grid.grid[eIndex + 1][nIndex + 1][0]);

			final double stationAEast = FloatUtils.toDouble(grid.grid[eIndex][nIndex][1]);
			final double stationBEast = FloatUtils.toDouble(grid.grid[eIndex + 1][nIndex][1]);
			final double stationCEast = FloatUtils.toDouble(grid.grid[eIndex][nIndex + 1][1]);
			final double stationDEast = FloatUtils.toDouble(grid.grid[eIndex + 1][nIndex + 1][1]);

			// Only the north shift corners are checked against missingValue; a missing east shift
			// value would pass into the interpolation.
			if (grid.missingValue != null && (stationAIndex == grid.missingValue || stationBIndex == grid.missingValue
											  || stationCIndex == grid.missingValue
											  || stationDIndex == grid.missingValue)) {
				LOG.info("Geoid height out of bounds ({}) in {} near ({},{})", coords, getClass().getSimpleName(),
						 eIndex, nIndex);
				// (0, 0, 0) is the out of bounds result here and in the catch below, so callers
				// must tell it apart from a real result.
				return new Coords(0, 0, 0);
			}

			// Bilinear interpolation: A to C along north, B to D along north, then between those
			// two along east. Weights run from 0 at corner A to 1 at the next grid node; e.g. a
			// point halfway along both axes gives the mean of the four corners.
			final double shiftNorthIndex =
				stationAIndex + ((north0 - coords.n) / grid.nStep) * (stationCIndex - stationAIndex)
				+ ((coords.e - east0) / grid.eStep)
				  * (stationBIndex + ((north0 - coords.n) / grid.nStep) * (stationDIndex - stationBIndex)
					 - (stationAIndex + ((north0 - coords.n) / grid.nStep) * (stationCIndex - stationAIndex)));

			final double shiftEastIndex =
				stationAEast + ((north0 - coords.n) / grid.nStep) * (stationCEast - stationAEast)
				+ ((coords.e - east0) / grid.eStep)
				  * (stationBEast + ((north0 - coords.n) / grid.nStep) * (stationDEast - stationBEast)
					 - (stationAEast + ((north0 - coords.n) / grid.nStep) * (stationCEast - stationAEast)));

			// The interpolated values are added as shifts to the input; the height is always set
			// to 0.
			final double north = coords.n + shiftNorthIndex;
			final double east = coords.e + shiftEastIndex;
			return new Coords(north, east, 0);
		} catch (final NullPointerException | ArrayIndexOutOfBoundsException | ConversionException e) {
			final String msg = e.toString();
			LOG.info("Geoid height out of bounds ({}) in {} - {}", coords, getClass().getSimpleName(), msg);
			return new Coords(0, 0, 0);
		}
	}

}
