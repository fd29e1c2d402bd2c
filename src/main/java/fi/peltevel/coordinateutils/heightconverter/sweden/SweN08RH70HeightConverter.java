/*
 * Looks up geoid heights from a lattice parsed from one fixed-width text file. getLattice parses
 * the file lazily under readDataLock and caches the map in _data. getBaseGeoidHeight gives that
 * map, with origin and step constants, to the inherited getGeoidHeight.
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

public class SweN08RH70HeightConverter extends LatticeHeightConverter {
    private static final String SWEN08_RH70 = "SWEN08_RH70.dat";
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(SweN08RH2000HeightConverter.class);

    private Map<Pair, Double> _data;

    public SweN08RH70HeightConverter(final HeightConverterParams heightConverterParams) {
        super(heightConverterParams);
    }

    @Override
    public double getBaseGeoidHeight(final LatLon latLon) throws HeightConverterException {
        // Uses the same origin 70, 10 and steps 0.02, 0.04 as the RH2000 converter; only the data
        // file differs.
        return getGeoidHeight(latLon, getLattice(), 70, 10, 0.02, 0.04);
    }

    @Override
    public Map<String, URL> getDataFileURLs() {

        Map<String, URL> list = new HashMap<>(1);
        // The key matches the name that getLattice passes to getInputStream.
        list.put(SWEN08_RH70, UrlUtils.getHeightSystemUrl("se", SWEN08_RH70));

        return list;
    }

    @Override
    public Map<Pair, Double> getLattice() throws HeightConverterException {
        try
        {
            // The null check and the load both run under the lock, so only one caller reads the
            // file.
            readDataLock.lock();

            if (_data == null)
            {
                String line;

                Map<Pair, Double> data = new HashMap<Pair, Double>();

                String prevLatitudeKeyStr = null;

                try (InputStream is = getInputStream(SWEN08_RH70);
                     BufferedReader br = new BufferedReader(new InputStreamReader(is)))
                {
                    line = br.readLine();
                    int row = 0;
                    int col = 0;

                    while (line != null)
                    {
                        // The columns are fixed: latitude at 0-10, longitude at 13-23, value at
                        // 26-32. Shorter or blank lines throw StringIndexOutOfBoundsException,
                        // which is caught below.
                        final String latitudeStr = line.substring(0, 11);
                        // the coordinate columns are parsed only to validate the line
                        Double.parseDouble(latitudeStr);

                        Double.parseDouble(line.substring(13, 24));

                        final Double value = Double.parseDouble(line.substring(26, 33));

                        if (prevLatitudeKeyStr == null)
                        {
                            prevLatitudeKeyStr = latitudeStr;
                        }

                        // The raw latitude text decides the rows: each change bumps row and resets
                        // col to 0, so "70.0" and "70.00" would count as different rows.
                        if (!prevLatitudeKeyStr.equals(latitudeStr))
                        {
                            row++;
                            col = 0;
                            prevLatitudeKeyStr = latitudeStr;
                        }

                        // For example, the third line of the second latitude band is stored as
                        // Pair(2,1).
                        data.put(new Pair(col, row), value);

                        line = br.readLine();
                        col++;
                    }
                }
                catch (IOException | RuntimeException e)
                {
                    // A failure leaves _data null, so nothing partial is cached and a later call
                    // reads the file again.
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
