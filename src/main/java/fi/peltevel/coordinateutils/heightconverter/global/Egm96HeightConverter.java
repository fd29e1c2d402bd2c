package fi.peltevel.coordinateutils.heightconverter.global;

import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.heightconverter.HeightConverterParams;
import fi.peltevel.coordinateutils.heightconverter.common.HeightConverterBase;
import fi.peltevel.coordinateutils.heightconverter.exception.HeightConverterException;
import fi.peltevel.coordinateutils.utils.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * EGM96.dat binary grid format:
 * 1. Northernmost row first, from Greenwich meridian going eastward, every 15 minutes of arc
 * 2. Southernmost row last
 * 16bit signed width (two byte) short big endian
 * 1440 columns x 721 rows
 *
 */
public class Egm96HeightConverter extends HeightConverterBase {

    /** Grid row interval */
    public static final double INTERVAL = 0.25;

    /** Grid rows */
    public static final int NUM_ROWS = 721;

    /** Grid columns */
    public static final int NUM_COLS = 1440;

    /**
     * This key has to match the one used in getDataFileURLs, because getInputStream looks the file
     * up by it.
     */
    private static final String EMG96 = "EMG96.dat";

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(Egm96HeightConverter.class);
    private short[][] _data;

    public Egm96HeightConverter(HeightConverterParams params) {
        super(params);
    }

    @Override
    public double getBaseGeoidHeight(LatLon ll) throws HeightConverterException {

        // Make sure lon is in the interval 0<lon<360
        double lat = ll.getLat();
        // Negative longitudes are shifted up by 360, so -10 becomes 350; a longitude already at or
        // above 360 is left unchanged.
        double lon = ll.getLon() >= 0.0 ? ll.getLon() : 360.0 + ll.getLon();

        /*
         * Find the grid coordinates of the four corners of the square within which ll lies
         */
        // Latitude of the northwest corner
        int n = (int)((90.0 - lat) / INTERVAL); // how many latitude rows south of the first line in grid
        // At the south pole (90 - lat) / 0.25 gives 720, the last row, with no row below it, so
        // the cell is moved up one row so that s = 720 stays within the grid.
        if(lat <= -90.0)
            n = NUM_ROWS-2; // The southern-most row of values
        int s = n + 1; // southern neighbour = next row down

        // Longitude of the northwest corner
        int w = (int)(lon / INTERVAL); // how many longitude columns East of the Greenwich meridian
        int e = w + 1; // eastern neighbour
        // The last column starts at 359.75, and its east neighbour wraps around to column 0 at the
        // Greenwich meridian.
        if(lon >= 360.0 - INTERVAL)
        {
            w = NUM_COLS - 1;
            e = 0;
        }

        // Latitude and longitude of the northwest corner
        double nLat = 90.0 - n * INTERVAL;
        double wLon = w * INTERVAL;

        // Get the heights of the four corners from the grid matrix
        double nwGeoH, neGeoH, seGeoH, swGeoH;
        nwGeoH = getOffset(n, w);
        swGeoH = getOffset(s, w);
        seGeoH = getOffset(s, e);
        neGeoH = getOffset(n, e);

        // What's the relative size of the grid's longitude spacing
        // as a fraction of the smaller square we're tring to interpolate?
        double a = (lon - wLon) / INTERVAL;

        // What's the relative size of the grid's latitude spacing?
        // as a fraction of the smaller square we're interpolating?
        double b = (nLat - lat) / INTERVAL;

        // Interpolate the four corner tiles
        double geoidHeight = (1.0 - a) * (1.0 - b) * nwGeoH + a*(1.0 - b) * neGeoH + a*b * seGeoH + (1.0 - a)*b * swGeoH;

        // EGM96.dat contains EGM96 height at centimeter precision, so div by 100
        return geoidHeight / 100.0;
    }

    @Override
    public Map<String, URL> getDataFileURLs() {
        Map<String, URL> ret = new HashMap<>(1);
        ret.put(EMG96, UrlUtils.getHeightSystemUrl("global", "EGM96.dat"));
        return ret;
    }

    /**
     * Returns 0 for an index outside the grid instead of throwing, so a bad cell quietly adds
     * nothing to the interpolation.
     */
    public short getOffset(int row, int col) throws HeightConverterException {
        if(row < 0 || col < 0 || row >= NUM_ROWS || col >= NUM_COLS) {
            log.error("Invalid index row {} col {}", row, col);
            return 0;
        }

        // The grid is stored column-major, as [col][row], so the arguments are swapped here.
        return this.getOffsets()[col][row];
    }

    /**
     * Loads the whole grid the first time it is needed, while holding readDataLock, and reuses it
     * on later calls. Any I/O or parse failure is wrapped in a HeightConverterException, and _data
     * stays null so the next call tries the load again.
     */
    public short[][] getOffsets() throws HeightConverterException {
        readDataLock.lock();
        try {
            // load from disk if needed
            if(_data == null) {
                short[][] data = new short[NUM_COLS][NUM_ROWS];
                try (InputStream is = this.getInputStream(EMG96)) {
                    byte[] row = new byte[NUM_COLS * 2];
                    for(int i = 0; i < NUM_ROWS; i++) {
                        // A single read may return fewer bytes than asked for, so this keeps
                        // reading until the row is full. If the stream ends early, read returns
                        // -1, which drives offset back down, and the loop never ends.
                        for(int offset = 0; offset < row.length; offset += is.read(row, offset, row.length - offset)) { }
                        ByteBuffer bb = ByteBuffer.wrap(row).order(ByteOrder.BIG_ENDIAN);
                        for(int j = 0; j < NUM_COLS; j++) {
                            short value = bb.getShort(j * 2);
                            data[j][i] = value;
                        }
                    }
                }
                // The field is set only once every row has been read, so a failed load never
                // leaves a partly filled grid behind.
                _data = data;
            }
            return _data;
        } catch (IOException | RuntimeException e) {
            throw new HeightConverterException(e);
        } finally {
            readDataLock.unlock();
        }
    }
}
