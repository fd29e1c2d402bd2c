/*
 * Loads a height grid from one whitespace-separated text file and answers height queries by
 * interpolating it through the inherited grid logic. getDataFileURLs maps the cache file name to
 * the source URL, and the inherited getInputStream opens the data through that map and the local
 * cache files. getGrid parses the header and values on its first successful call, caches the
 * result and returns it on later calls, all under readDataLock. The inherited getGeoidHeight then
 * subtracts any configured false height from the interpolated value.
 */
package fi.peltevel.coordinateutils.heightconverter.common;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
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
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A height converter that reads its lattice or grid of height values from a single file.
 */
public class MntLatticeFileHeightConverter extends GridHeightConverter {
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(MntLatticeFileHeightConverter.class);
    private final String cacheFile;
    private final String urlPath;
    /**
     * Stays null until a parse completes, so a failed load is retried on the next call.
     */
    private Grid cachedGrid;

    /**
     * @param urlPath local file or path in web
     * @param params  conversion parameters
     */
    public MntLatticeFileHeightConverter(String urlPath, HeightConverterParams params) {
        super(params);
        // This name is the key in getDataFileURLs and the name passed to getInputStream, so the
        // two must match.
        this.cacheFile = UrlUtils.getCacheFilename(urlPath);
        this.urlPath = urlPath;
    }

    @Override
    public double getBaseGeoidHeight(LatLon c) throws HeightConverterException {
        return getGeoidHeight(c, getGrid());
    }

    @Override
    public Map<String, URL> getDataFileURLs() {
        Map<String, URL> result = new HashMap<>(1);
        result.put(cacheFile, UrlUtils.getHeightSystemUrl(urlPath));
        return result;
    }

    @Override
    public Grid getGrid() throws HeightConverterException {
        // The lock covers both the cache check and the load, so concurrent first calls parse the
        // file only once. The finally block releases it.
        readDataLock.lock();

        try {
            if (cachedGrid != null) {
                return cachedGrid;
            }

            Grid grid = new Grid();

            try (InputStream urlInputStream = getInputStream(cacheFile);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(urlInputStream))) {
                // first line contains headers
                String header = reader.readLine();

                log.trace("Header: {}", header);

                // Runs of spaces collapse. A header with fewer than ten tokens, or a null header
                // from an empty file, raises a runtime exception that is wrapped below.
                List<String> headers = Splitter.on(" ").omitEmptyStrings().splitToList(header);

                // Tokens 0–5 are passed to Grid.initialize in the order 2, 3, 0, 1, 5, 4. Tokens
                // 6–9 control the parsing below.
                grid.initialize(Double.valueOf(headers.get(2)), Double.valueOf(headers.get(3)),
                        Double.valueOf(headers.get(0)), Double.valueOf(headers.get(1)), Double.valueOf(headers.get(5)),
                        Double.valueOf(headers.get(4)));

                int order = Integer.valueOf(headers.get(6));
                // Any nonzero value counts as true for tokens 7 and 9.
                boolean coordinates = Integer.valueOf(headers.get(7)) != 0;
                int valuesPerNode = Integer.valueOf(headers.get(8));
                boolean permegiaft = Integer.valueOf(headers.get(9)) != 0;

                if (coordinates) {
                    throw new IllegalArgumentException(
                            "Could not parse file " + cacheFile + " - every node contains coordinates");
                }

                if (valuesPerNode != 1) {
                    throw new IllegalArgumentException(
                            "Could not parse file " + cacheFile + " - not sure what to do with multiple values per node");
                }

                int row;
                int columnStart;
                int columnEnd;
                int rowStep;

                // Order 2 fills rows from row 0 upward in index. Order 4 starts at the last row
                // and moves toward row 0. Both fill each row from column 0.
                if (order == 2) {
                    row = 0;
                    columnStart = 0;
                    columnEnd = grid.columns;
                    rowStep = 1;
                } else if (order == 4) {
                    row = grid.rows - 1;
                    columnStart = 0;
                    columnEnd = grid.columns;
                    rowStep = -1;
                } else {
                    throw new IllegalArgumentException(
                            "Could not parse file " + cacheFile + " - node order " + order + " is not supported");
                }

                int fileIndex = columnStart;
                String floatData;

                // Values are placed purely by count, so line breaks in the file do not matter.
                try (Scanner s = new Scanner(reader).useDelimiter("\\s+")) {
                    while (s.hasNext()) {
                        // When a row is full, the column resets and the row advances. The continue
                        // leaves the pending token for the next pass. For example, with 3 columns,
                        // tokens 1–3 fill one row and the fourth starts the next.
                        if (fileIndex >= columnEnd) {
                            fileIndex = 0;
                            row += rowStep;
                            continue;
                        }

                        floatData = s.next();

                        // Every value is stored, the file's last one too.
                        {
                            // When token 9 is set, the token after each value is discarded.
                            if (permegiaft && s.hasNext()) {
                                s.next();
                            }

                            // An empty token is skipped without advancing the column.
                            if (!Strings.isNullOrEmpty(floatData)) {
                                float tmpData = Float.parseFloat(floatData);

                                // Surplus tokens push row out of range and throw
                                // ArrayIndexOutOfBoundsException, which is wrapped below.
                                grid.grid[fileIndex++][row] = tmpData;
                            }
                        }
                    }
                }

                // The grid is cached only after the whole file has been read.
                cachedGrid = grid;
            } catch (IOException | RuntimeException e) {
                // I/O errors, number-format errors and the IllegalArgumentExceptions above all
                // surface as HeightConverterException.
                throw new HeightConverterException(e);
            }

            return cachedGrid;
        } finally {
            readDataLock.unlock();
        }
    }
}
