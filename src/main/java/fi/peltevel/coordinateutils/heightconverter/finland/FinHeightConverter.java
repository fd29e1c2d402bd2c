/*
 * Shared loader for the Finnish grid height systems. Subclasses supply only the ASCII grid file
 * name through getGridFileName, and this class uses that name both to build the data file URL and
 * to open the stream. getGrid parses the file once under the inherited readDataLock and caches it
 * in _grid. getBaseGeoidHeight passes that grid to the inherited getGeoidHeight for each query.
 */
package fi.peltevel.coordinateutils.heightconverter.finland;

import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.entity.Grid;
import fi.peltevel.coordinateutils.heightconverter.HeightConverterParams;
import fi.peltevel.coordinateutils.heightconverter.common.GridHeightConverter;
import fi.peltevel.coordinateutils.heightconverter.exception.HeightConverterException;
import fi.peltevel.coordinateutils.utils.UrlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for the Finnish height systems
 */
abstract class FinHeightConverter extends GridHeightConverter {

  /**
   * Cached grid, set only after the whole file parses, so a failed load is retried on the next
   * call.
   */
  private Grid _grid;

  public FinHeightConverter(HeightConverterParams params) {
    super(params);
  }

  @Override
  public double getBaseGeoidHeight(LatLon lon) throws HeightConverterException {
    return getGeoidHeight(lon, getGrid());
  }

  /**
   * The returned name serves as the map key, as the file name in the fi height system URL and as
   * the argument to getInputStream.
   */
  public abstract String getGridFileName();

  @Override
  public Map<String, URL> getDataFileURLs() {
    Map<String, URL> dataUrls = new HashMap<>(1);
    dataUrls.put(getGridFileName(), UrlUtils.getHeightSystemUrl("fi", getGridFileName()));
    return dataUrls;
  }

  @Override
  public Grid getGrid() throws HeightConverterException {
    readDataLock.lock();
    try {
      if (_grid == null) {
        Grid grid = new Grid();
        try (InputStream inputStream = getInputStream(getGridFileName())) {
          try (BufferedReader reader = new BufferedReader(
              new InputStreamReader(inputStream))) {
            String line = reader.readLine();
            // The first line is the header; Grid.initialize sets up the grid from it before any
            // cell is stored.
            grid.initialize(line);
            line = reader.readLine();
            // Each later line is one row, filled from index 0 upward in file order, unlike a grid
            // filled from its last row down.
            int row = 0;
            while (line != null) {
              int col = 0;
              // each value takes 6 characters followed by a separator; 0 ends the row
              while (line.length() > 0) {
                Float heightValue = Float.parseFloat(line.substring(0, 6));
                if (heightValue != 0.0) {
                  grid.grid[col][row] = heightValue;
                } else {
                  break;
                }
                // Drops the 6-character value and its one separator, e.g. "12.345 13.001 " becomes
                // "13.001 ".
                line = line.substring(7);
                col += 1;
              }
              line = reader.readLine();
              row += 1;
            }
          }
        }
        _grid = grid;
      }
      return _grid;
    } catch (IOException | RuntimeException e) {
      // A NumberFormatException from a malformed field or an out-of-range index is a runtime
      // exception and is wrapped here as well.
      throw new HeightConverterException(e);
    } finally {
      readDataLock.unlock();
    }
  }
}
