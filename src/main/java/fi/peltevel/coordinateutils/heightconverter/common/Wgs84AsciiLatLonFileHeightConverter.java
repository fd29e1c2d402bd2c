/*
 * Builds a height grid from a text file of latitude, longitude and height triples, and answers
 * base geoid height lookups from it. getGrid reads the file named by the cache filename, which the
 * constructor derives from the URL. It collects every triple, derives the grid bounds and the
 * steps from the points, and then writes each height into its grid cell. The finished grid is kept
 * in _grid under readDataLock, so the file is parsed once and later calls return the same grid.
 * getBaseGeoidHeight passes that grid with the position to getGeoidHeight, and getDataFileURLs
 * maps the cache filename to the source URL.
 */
package fi.peltevel.coordinateutils.heightconverter.common;

import com.google.common.base.Splitter;
import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.entity.Grid;
import fi.peltevel.coordinateutils.heightconverter.HeightConverterParams;
import fi.peltevel.coordinateutils.heightconverter.exception.HeightConverterException;
import fi.peltevel.coordinateutils.utils.UrlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Wgs84AsciiLatLonFileHeightConverter extends GridHeightConverter
{
	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(Wgs84AsciiLatLonFileHeightConverter.class);

	/**
	 * Stays null until a read succeeds; it is read and written only while readDataLock is held.
	 */
	private Grid _grid;

	/**
	 * Name passed to getInputStream when reading, and also the key returned by getDataFileURLs.
	 */
	private final String cacheFile;
	private final String urlPath;

	public Wgs84AsciiLatLonFileHeightConverter(final String url, final HeightConverterParams params)
	{
		super(params);
		this.cacheFile = UrlUtils.getCacheFilename(url);
		this.urlPath = url;
	}

	@Override
	public double getBaseGeoidHeight(final LatLon pos) throws HeightConverterException
	{
		return this.getGeoidHeight(pos, this.getGrid());
	}

	@Override
	public Map<String, URL> getDataFileURLs()
	{
		// The map holds a single entry: the cache filename mapped to the download URL.
		Map<String, URL> dataFileUrls = new HashMap<String, URL>(1);
		dataFileUrls.put(this.cacheFile, UrlUtils.getHeightSystemUrl(this.urlPath));

		return dataFileUrls;
	}

	/**
	 * Reads grid definition from the ASCII formatted grid file. Parses
	 * height values from the file and adds values to grid. Reads only once,
	 * serves multiple requests from cached values
	 */
	@Override
	public Grid getGrid() throws HeightConverterException
    {
        // Holding the lock across the check and the parse means concurrent first callers parse
        // once; the others wait and then get the cached grid.
        this.readDataLock.lock();
        try {

            if (this._grid != null) {
                return this._grid;
            }
            else {
                final Grid grid = new Grid();

                try (final InputStream is = this.getInputStream(this.cacheFile);
                    final BufferedReader br = new BufferedReader(new InputStreamReader(is))) {

                    // Latitude and longitude of the triple being read; the token counter restarts
                    // on every line, so a triple must sit on a single line.
                    double s = 0.0;
                    double e = 0.0;

                    // variables required to gather information for grid
                    double firstLatInDeg = Double.MAX_VALUE;
                    // The bounds start at opposite extremes so that the first point sets both the
                    // minimum and the maximum.
                    double lastLatInDeg = -Double.MAX_VALUE;
                    double firstLonInDeg = Double.MAX_VALUE;
                    double lastLonInDeg = -Double.MAX_VALUE;
                    // A step of zero means not yet found; once a step is set it is never
                    // recomputed.
                    double latStepInDeg = 0.0;
                    double lonStepInDeg = 0.0;
                    // BigDecimal.valueOf uses the double's decimal text, so 60.1 minus 60.0 gives
                    // exactly 0.1 instead of 0.09999999999999432.
                    BigDecimal prevLatInDeg = null;
                    BigDecimal prevLonInDeg = null;

                    // values are stored temporarily ...
                    final List<LatLon> latlons = new ArrayList<LatLon>();

                    String line = br.readLine();
                    while (line != null) {
                        int item = 0;
                        // Tokens are split on spaces, with runs of spaces collapsed; a token that
                        // does not parse throws NumberFormatException, which is wrapped below.
                        for (final String value : Splitter.on(" ").omitEmptyStrings().trimResults().split(line)) {
                            switch (item) {
                                case 0:
                                    s = Double.parseDouble(value);
                                    item++;
                                    break;
                                case 1:
                                    e = Double.parseDouble(value);
                                    item++;
                                    break;
                                // The third token closes a triple, so the line "70.0 24.5 18.3"
                                // adds latitude 70.0, longitude 24.5 and height 18.3.
                                default:
                                    final double h = Double.parseDouble(value);
                                    latlons.add(new LatLon(s, e, h));
                                    item = 0;
                                    break;
                            }
                        }
                        line = br.readLine();
                    }

                    // ... and based on the values, grid is defined
                    for (final LatLon latLon : latlons) {
                        // A single pass tracks the minimum and maximum of both coordinates.
                        if (latLon.getLat() < firstLatInDeg) {
                            firstLatInDeg = latLon.getLat();
                        }
                        if (latLon.getLat() > lastLatInDeg) {
                            lastLatInDeg = latLon.getLat();
                        }
                        if (latLon.getLon() < firstLonInDeg) {
                            firstLonInDeg = latLon.getLon();
                        }
                        if (latLon.getLon() > lastLonInDeg) {
                            lastLonInDeg = latLon.getLon();
                        }

                        // prevLatInDeg keeps the first point's latitude, so the step is its
                        // distance to the first point with a different latitude; for latitudes
                        // 70.0, 70.0 and then 69.9 the step is 0.1.
                        if (latStepInDeg == 0.0) {
                            final BigDecimal curLatInDeg = BigDecimal.valueOf(latLon.getLat());
                            if (prevLatInDeg == null) {
                                prevLatInDeg = curLatInDeg;
                            }
                            else if (prevLatInDeg.compareTo(curLatInDeg) != 0) {
                                final BigDecimal step = prevLatInDeg.subtract(curLatInDeg);
                                latStepInDeg = step.abs().doubleValue();
                            }
                        }

                        if (lonStepInDeg == 0.0) {
                            final BigDecimal curLonInDeg = BigDecimal.valueOf(latLon.getLon());
                            if (prevLonInDeg == null) {
                                prevLonInDeg = curLonInDeg;
                            }
                            else if (prevLonInDeg.compareTo(curLonInDeg) != 0) {
                                final BigDecimal step = prevLonInDeg.subtract(curLonInDeg);
                                lonStepInDeg = step.abs().doubleValue();
                            }
                        }
                    }

                    // The index arithmetic below divides by grid.latStep and grid.lonStep as set
                    // by this call.
                    grid.initialize(firstLatInDeg, lastLatInDeg, firstLonInDeg, lastLonInDeg, latStepInDeg, lonStepInDeg);

                    // now, the grid is in place and we are ready to add values
                    // to it.
                    for (final LatLon latLon : latlons) {
                        final double lat = latLon.getLat();
                        final double lon = latLon.getLon();

                        // Rows count down from the northernmost latitude and columns count up from
                        // the western longitude. The 0.0001 keeps truncation from dropping a row:
                        // with a top of 70.0, latitude 69.8 and a step of 0.1, 0.2001 / 0.1 gives
                        // row 2, while 0.19999 / 0.1 would give row 1.
                        final int latnum = (int) (((lastLatInDeg - lat) + 0.0001) / grid.latStep);
                        final int lonnum = (int) (((lon - firstLonInDeg) + 0.0001) / grid.lonStep);
                        // The grid is indexed [column][row]; an index outside the array throws a
                        // RuntimeException, which becomes a HeightConverterException.
                        grid.grid[lonnum][latnum] = (float) latLon.getElevation();
                    }
                }

                // The grid is cached only after a complete read, so a failed read leaves _grid
                // null and the next call tries again.
                this._grid = grid;

                return this._grid;
            }
        }
        catch (final IOException | RuntimeException e) {
            // I/O and parse failures are wrapped; the finally block releases the lock on every
            // path.
            throw new HeightConverterException(e);
        }
        finally {
            this.readDataLock.unlock();
        }
    }
}
