/*
 * Reads a fixed-column grid file into a lattice keyed by column and row and looks up geoid heights
 * from it. getLattice parses the file once under readDataLock and caches the map in _data.
 * getBaseGeoidHeight passes that map, with a fixed origin and step, to the inherited
 * getGeoidHeight.
 */
package fi.peltevel.coordinateutils.heightconverter.sweden;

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
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SweN08RH2000HeightConverter extends LatticeHeightConverter {
    private static final String GRID_FILE = "SWEN08_RH2000.dat";
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(SweN08RH2000HeightConverter.class);

    private Map<Pair, Double> _data;

    public SweN08RH2000HeightConverter(final HeightConverterParams heightConverterParams) {
        super(heightConverterParams);
    }

    @Override
    public double getBaseGeoidHeight(final LatLon latLon) throws HeightConverterException {
        // Origin latitude 70 and longitude 10, with steps 0.02 and 0.04, in the same argument
        // order as latOrigin, lonOrigin, latStep, lonStep.
        return getGeoidHeight(latLon, getLattice(), 70, 10, 0.02, 0.04);
    }

    @Override
    public Map<String, URL> getDataFileURLs() {

        Map<String, URL> list = new HashMap<>(1);
        // Keyed by GRID_FILE, the name that getLattice asks getInputStream for.
        list.put(GRID_FILE, UrlUtils.getHeightSystemUrl("se", GRID_FILE));

        return list;
    }


    @Override
    public Map<Pair, Double> getLattice() throws HeightConverterException {
        try
        {
            // Holding the lock across the null check and the load means concurrent first callers
            // parse the file only once.
            readDataLock.lock();

            if (_data == null)
            {
                String line;

                Map<Pair, Double> data = new HashMap<Pair, Double>();

                String prevLatitudeKeyStr = null;

                try (InputStream inputStream = getInputStream(GRID_FILE);
                     BufferedReader br = new BufferedReader(new InputStreamReader(inputStream)))
                {
                    line = br.readLine();
                    int row = 0;
                    int col = 0;

                    while (line != null)
                    {
                        // The columns are fixed: characters 0-10 hold the latitude, 13-23 the
                        // longitude and 26-32 the value. A line shorter than 33 characters, blank
                        // ones included, throws and is wrapped below.
                        final String latitudeStr = line.substring(0, 11);
                        // the coordinate columns are parsed only to validate the line
                        Double.parseDouble(latitudeStr);

                        Double.parseDouble(line.substring(13, 24));

                        final Double value = Double.parseDouble(line.substring(26, 33));

                        if (prevLatitudeKeyStr == null)
                        {
                            prevLatitudeKeyStr = latitudeStr;
                        }

                        // A new row starts whenever the latitude text changes, compared as text,
                        // so lines with latitudes A, A, B become Pair(0,0), Pair(1,0), Pair(0,1).
                        if (!prevLatitudeKeyStr.equals(latitudeStr))
                        {
                            row++;
                            col = 0;
                            prevLatitudeKeyStr = latitudeStr;
                        }

                        data.put(new Pair(col, row), value);

                        line = br.readLine();
                        // Advanced after the put, so the first cell of each row lands in column 0.
                        col++;
                    }
                }
                catch (IOException | RuntimeException e)
                {
                    // _data stays null on failure, so no partial map is kept and the next call
                    // retries; an empty file instead caches an empty map.
                    throw new HeightConverterException(e);
                }

                _data = data;
            }

            return _data;
        }
        finally
        {
            readDataLock.unlock();
        }
    }

}
