/*
 * Loads a height grid from a text lattice file, then serves base geoid height lookups from it. The
 * first line is passed to grid.initialize, and the lines after it hold the height values. Values
 * fill each row column by column, and a row may continue onto following lines. getGrid parses once
 * under readDataLock and caches the result in _grid. getDataFileURLs maps the cache filename to
 * the source URL.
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
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Wgs84AsciiLatticeFileHeightConverter extends GridHeightConverter
{
	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(Wgs84AsciiLatticeFileHeightConverter.class);

	/**
	 * Stays null until a read succeeds; it is guarded by readDataLock.
	 */
	private Grid _grid;

	private final String cacheFile;
	private final String urlPath;

    public Wgs84AsciiLatticeFileHeightConverter(final String url, final HeightConverterParams params)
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
		Map<String, URL> dataFileUrls = new HashMap<String, URL>(1);
		dataFileUrls.put(this.cacheFile, UrlUtils.getHeightSystemUrl(this.urlPath));

		return dataFileUrls;
	}

	@Override
	public Grid getGrid() throws HeightConverterException
	{
        // Holding the lock over both the check and the parse means only one caller ever reads the
        // file.
        this.readDataLock.lock();
        try {
            if (this._grid != null) {
                return this._grid;
            }
            else {
                final Grid grid = new Grid();

                try (final InputStream is = this.getInputStream(this.cacheFile);
                    final BufferedReader br = new BufferedReader(new InputStreamReader(is))) {

                    // read grid definition from the first line
                    grid.initialize(br.readLine());
                    log.debug("grid: {}", grid);

                    // A zero column count would stop rows from wrapping, so loading fails here
                    // with an IOException that is wrapped below.
                    if (grid.columns == 0) {
                        throw new IOException("Could not read lattice file column count");
                    }

                    // Both positions carry over between lines, which is what lets one row span
                    // several lines.
                    int latItem = 0;
                    int lonItem = 0;

                    // read height values into grid; a row may span several lines
                    String line = br.readLine();
                    while (line != null) {
                        // Blank lines are skipped.
                        if (line.length() > 0) {
                            for (final String value : Splitter.on(" ").omitEmptyStrings().split(line)) {
                                try {
                                    final float h = Float.parseFloat(value);
                                    grid.grid[lonItem][latItem] = h;
                                    lonItem++;
                                    // With three columns, values go to [0][r], [1][r] and [2][r],
                                    // then r advances. The break drops any further values on the
                                    // same line, so each new row must start on a fresh line.
                                    if (lonItem == grid.columns) {
                                        latItem++;
                                        lonItem = 0;
                                        break;
                                    }
                                }
                                catch (final NumberFormatException | NullPointerException e) {
                                    // After a bad token the rest of the line is skipped; the
                                    // column position is kept, so the next line continues the same
                                    // row.
                                    log.warn("Could not parse string to double from the string: {}", value);
                                    break;
                                }
                            }
                        }
                        line = br.readLine();
                    }
                }

                // The grid is cached only after a full read; on failure _grid stays null and the
                // next call retries.
                this._grid = grid;

                return this._grid;
            }
        }
        catch (final RuntimeException | IOException e) {
            // Failures from parsing or I/O become HeightConverterException; the lock is released
            // in finally.
            throw new HeightConverterException(e);
        }
        finally {
            this.readDataLock.unlock();
        }
	}
}
