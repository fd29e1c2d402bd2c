/*
 * Reads the NN2000 height reference grid from a space-separated text file into a map from grid
 * position to value, and interpolates heights from it through the inherited lattice code with this
 * grid's fixed parameters. The file is parsed on first use while readDataLock is held, and the
 * parsed map is kept for the life of the instance.
 */
package fi.peltevel.coordinateutils.heightconverter.norway;

import com.google.common.base.Strings;
import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.entity.Pair;
import fi.peltevel.coordinateutils.heightconverter.HeightConverterParams;
import fi.peltevel.coordinateutils.heightconverter.common.LatticeHeightConverter;
import fi.peltevel.coordinateutils.heightconverter.exception.HeightConverterException;
import fi.peltevel.coordinateutils.heightconverter.finland.N60HeightConverter;
import fi.peltevel.coordinateutils.utils.UrlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NorwayNN2000HeightConverter extends LatticeHeightConverter {

    private static final String NO_NN2000_BLOCK = "HREF2016A_NN2000_EUREF89.txt";
    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(N60HeightConverter.class);

    private Map<Pair, Double> _lattice;

    public NorwayNN2000HeightConverter(HeightConverterParams params) {
        super(params);
    }

    @Override
    public double getBaseGeoidHeight(LatLon ll) throws HeightConverterException {
        // Ensures the lattice is loaded, then hands it to getGeoidHeight with this grid's four
        // fixed parameters.
        return this.getGeoidHeight(ll, this.getLattice(), 72.0, 4.0, 0.02, 0.04);
    }

    @Override
    public Map<String, URL> getDataFileURLs() {
        Map<String, URL> ret = new HashMap<>(1);
        ret.put(NO_NN2000_BLOCK, UrlUtils.getHeightSystemUrl("no", "NN2000/HREF2016A_NN2000_EUREF89.txt"));
        return ret;
    }

    @Override
    public Map<Pair, Double> getLattice() throws HeightConverterException {
        readDataLock.lock();
        try {
            // load from disk if needed
            if(_lattice == null) {
                // Only assigned to _lattice after the whole file parses, so an exception leaves
                // the field null and a later call loads again.
                Map<Pair, Double> d = new HashMap<>();
                try (InputStream is = this.getInputStream(NO_NN2000_BLOCK);
                        BufferedReader br = new BufferedReader(new InputStreamReader(is))) { // NOSONAR; close order doesn't matter
                    // Skips two leading lines: a header, logged at trace level, and a line of
                    // column names.
                    String head = br.readLine();
                    log.trace("Header: {}", head);
                    br.readLine(); // Skip column names
                    int x=0, y=0;
                    for(String line = br.readLine(); line != null; line = br.readLine()) {
                        // Values from consecutive non-empty lines all belong to the current row y,
                        // with x running on across them.
                        if(line.length() > 0) {
                            // Read through all value elements
                            try(Scanner sc = new Scanner(line).useDelimiter(" +")) {
                                while(sc.hasNext()) {
                                    // Leading spaces produce an empty token, dropped below without
                                    // moving x.
                                    String sVal = sc.next();
                                    // Skip empty strings
                                    if(Strings.isNullOrEmpty(sVal))
                                        continue;
                                    Double val = Double.valueOf(sVal);
                                    // Don't save on forbidden area
                                    if(val != 9999.0)
                                        d.put(new Pair(x, y), val);

                                    // Incremented even when a 9999.0 value is left out, keeping
                                    // column indexes aligned: "3.5 9999 4.0" gives keys (0,y) and
                                    // (2,y) only.
                                    x++;
                                }
                            }
                        } else {
                            // new line
                            y++;
                            // A blank line closes the row; consecutive blank lines leave an empty
                            // y index.
                            x=0;
                        }
                    }
                }
                _lattice = d;
            }
            return _lattice;
        } catch (IOException | RuntimeException e) {
            // Wraps read errors and runtime parse errors such as a non-numeric token.
            throw new HeightConverterException(e);
        } finally {
            // Released in finally so a failed load does not block later callers.
            readDataLock.unlock();
        }
    }
}
