/*
 * Looks up geoid heights from a lattice read from one text file, whose first line also gives the
 * grid origin and step sizes. getLatticeData loads and parses the file once under readDataLock and
 * caches the result in _data. Both getBaseGeoidHeight and getLattice read from that cache, and
 * getBaseGeoidHeight passes the values and header numbers to the inherited getGeoidHeight.
 */
package fi.peltevel.coordinateutils.heightconverter.sweden;

import com.google.common.base.Splitter;
import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.entity.Pair;
import fi.peltevel.coordinateutils.heightconverter.HeightConverterParams;
import fi.peltevel.coordinateutils.heightconverter.common.LatticeHeightConverter;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SweN08RH00fsHeightConverter extends LatticeHeightConverter {
    private static final String SWEN08_RH00FS = "SWEN08_RH00FS.txt";
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(SweN08RH00fsHeightConverter.class);

    /**
     * Null until the first successful load; after that every call reuses it.
     */
    private LatticeData _data;

    public SweN08RH00fsHeightConverter(HeightConverterParams params) {
        super(params);
    }

    @Override
    public double getBaseGeoidHeight(LatLon latLon) throws HeightConverterException {
        // The header values, not constants, supply the origin and steps, in the order latOrigin,
        // lonOrigin, latStep, lonStep.
        final LatticeData latticeData = getLatticeData();
        return getGeoidHeight(latLon, latticeData.values, latticeData.latOrigin, latticeData.lonOrigin, latticeData.latStep, latticeData.lonStep);
    }

    private LatticeData getLatticeData() throws HeightConverterException {
        try
        {
            // The lock covers both the null check and the load, so concurrent first calls read the
            // file only once.
            readDataLock.lock();

            if (_data == null)
            {
                String line;
                LatticeData latticeData = new LatticeData();

                try (InputStream inputStream = getInputStream(SWEN08_RH00FS);
                     BufferedReader br = new BufferedReader(new InputStreamReader(inputStream)))
                {
                    // The header splits on runs of spaces into gridWidth, latOrigin, lonOrigin,
                    // gridHeight, latStep, lonStep. An empty file makes line null and the split
                    // throws; fewer than six tokens throws too. The catch below wraps both.
                    line = br.readLine();
                    List<String> lineContent = Splitter.on(" ").omitEmptyStrings().splitToList(line);

                    latticeData.gridWidth = Double.parseDouble(lineContent.get(0));
                    latticeData.latOrigin = Double.parseDouble(lineContent.get(1));
                    latticeData.lonOrigin = Double.parseDouble(lineContent.get(2));
                    latticeData.gridHeight = Double.parseDouble(lineContent.get(3));
                    latticeData.latStep = Double.parseDouble(lineContent.get(4));
                    latticeData.lonStep = Double.parseDouble(lineContent.get(5));

                    line = br.readLine();
                    int row = 0;

                    while (line != null)
                    {
                        // Blank lines are skipped and do not advance row, so row counts only the
                        // lines that hold values.
                        if (line.length() > 0)
                        {
                            int col = 0;
                            for (String s : Splitter.on(" ").omitEmptyStrings().split(line))
                            {
                                final Double value = Double.parseDouble(s);
                                // Each token becomes one cell keyed by column, then row; a line
                                // "1.5 2.0" read as row 0 gives Pair(0,0)=1.5 and Pair(1,0)=2.0.
                                latticeData.values.put(new Pair(col, row), value);
                                col++;
                            }
                            row++;
                        }

                        line = br.readLine();
                    }
                }
                catch (IOException | RuntimeException e)
                {
                    // Any read or parse failure ends here before _data is set, so a partial
                    // lattice is never cached and the next call tries again.
                    throw new HeightConverterException(e);
                }

                _data = latticeData;
            }

            return _data;
        }
        finally
        {
            readDataLock.unlock();
        }
    }

    @Override
    public Map<String, URL> getDataFileURLs() {

        Map<String, URL> list = new HashMap<>(1);
        // Keyed by the same file name that getLatticeData passes to getInputStream.
        list.put(SWEN08_RH00FS, UrlUtils.getHeightSystemUrl("se", SWEN08_RH00FS));

        return list;
    }

    @Override
    public Map<Pair, Double> getLattice() throws HeightConverterException {
        return getLatticeData().values;
    }


    /**
     * The header fields stay null until they are parsed. The private constructor lets only the
     * enclosing class create instances.
     */
    public static class LatticeData {
        public Double gridWidth;
        public Double latOrigin;
        public Double lonOrigin;
        public Double gridHeight;
        public Double latStep;
        public Double lonStep;
        public Map<Pair, Double> values = new HashMap<>();

        private LatticeData() {}
    }
}
