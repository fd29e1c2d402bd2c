/*
 * Builds height converters from height system identifiers, and points each file-based converter at
 * a small grid written into a temporary folder. The tests then read geoid heights back, at nodes
 * and between nodes, and compare them with the known plane. They also check rows from the south,
 * big-endian shorts, results outside the grid, a false height, a truncated file, a missing file, a
 * converter without files, and identifier checks.
 */
package fi.peltevel.coordinateutils.heightconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.heightconverter.common.HeightConverterBase;
import fi.peltevel.coordinateutils.heightconverter.common.MntLatticeFileHeightConverter;
import fi.peltevel.coordinateutils.heightconverter.common.Wgs84BinaryLatticeFileHeightConverter;
import fi.peltevel.coordinateutils.heightconverter.exception.HeightConverterException;
import fi.peltevel.coordinateutils.heightconverter.finland.N2000HeightConverter;
import fi.peltevel.coordinateutils.heightconverter.global.Egm96HeightConverter;
import fi.peltevel.coordinateutils.heightconverter.luxembourg.LuxembourgHeightConverter;
import fi.peltevel.coordinateutils.heightconverter.trimble.TrimbleGgfHeightConverter;

import java.io.File;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 2: height conversion from a height system identifier, with the data file given as a local
 * cache file. The test grids hold the plane h = 20 + 2 * (lat - 60) + 3 * (lon - 24) on nodes
 * 60..61 N every 0.5 degrees and 24..26 E every degree, which bilinear interpolation reproduces.
 */
public class HeightConverterFactoryTest {

    /**
     * Latitudes are listed from the north, the order used by text grids whose rows start at the
     * north edge.
     */
    private static final double[] LATS_NORTH_FIRST = {61.0, 60.5, 60.0};
    private static final double[] LONS = {24.0, 25.0, 26.0};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The plane is linear in latitude and longitude. Bilinear interpolation therefore gives exact
     * values, for example plane(60.8, 25.3) = 20 + 1.6 + 3.9 = 25.5.
     */
    private static double plane(double lat, double lon) {
        return 20 + 2 * (lat - 60) + 3 * (lon - 24);
    }

    private File write(String name, byte[] content) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * This expects exactly one data file. It reuses the converter's own key, so the test does not
     * need to know the derived name.
     */
    private static void useFile(HeightConverter converter, File file) {
        Map<String, URL> urls = converter.getDataFileURLs();
        assertEquals(1, urls.size());
        converter.setLocalCacheFiles(Collections.singletonMap(urls.keySet().iterator().next(), file));
    }

    @Test
    public void n2000ReadsTheFinnishBlockFile() throws Exception {
        HeightConverter n2000 = HeightConverterFactory.getHeightConverter("N2000");
        assertTrue(n2000 instanceof N2000HeightConverter);
        URL url = n2000.getDataFileURLs().get("FIN2005N00_block.asc");
        assertTrue(url.toString(), url.toString().endsWith("/lib/heightsystem/fi/FIN2005N00_block.asc"));

        // header in GRAVSOFT order, then one row per line from the north, 6 characters and a separator a value
        StringBuilder sb = new StringBuilder("60.0 61.0 24.0 26.0 0.5 1.0\n");
        for (double lat : LATS_NORTH_FIRST) {
            for (double lon : LONS) {
                sb.append(String.format(Locale.ROOT, "%6.3f ", plane(lat, lon)));
            }
            sb.append('\n');
        }
        n2000.setLocalCacheFiles(Collections.singletonMap("FIN2005N00_block.asc",
                write("FIN2005N00_block.asc", sb.toString().getBytes(StandardCharsets.US_ASCII))));

        assertEquals(plane(60.8, 25.3), n2000.getGeoidHeight(new LatLon(60.8, 25.3)), 1e-9);
        // A point that falls exactly on a node returns that node's value, here 21.
        assertEquals(plane(60.5, 24.0), n2000.getGeoidHeight(new LatLon(60.5, 24.0)), 1e-9);
        // outside the grid the converter answers 0
        assertEquals(0.0, n2000.getGeoidHeight(new LatLon(65.0, 25.0)), 0.0);

        // a false height is subtracted from every result
        HeightConverterParams params = new HeightConverterParams();
        // With the false height set, 25.5 at (60.8, 25.3) becomes 24.0.
        params.falseHeight = 1.5;
        ((HeightConverterBase) n2000).setParams(params);
        assertEquals(plane(60.8, 25.3) - 1.5, n2000.getGeoidHeight(new LatLon(60.8, 25.3)), 1e-9);
    }

    @Test
    public void mntLatticeKeepsTheFilesLastValue() throws Exception {
        // The text after "MNT:" is a path. The converter keys its data file by that path with the
        // slash turned into an underscore, as the next assertion shows.
        HeightConverter mnt = HeightConverterFactory.getHeightConverter("MNT:geoid/test.mnt");
        assertTrue(mnt instanceof MntLatticeFileHeightConverter);
        // header: minLon maxLon minLat maxLat lonStep latStep, order 2 (rows from the north),
        // no coordinates, one value a node, no extra token
        StringBuilder sb = new StringBuilder("24.0 26.0 60.0 61.0 1.0 0.5 2 0 1 0\n");
        for (double lat : LATS_NORTH_FIRST) {
            for (double lon : LONS) {
                sb.append(String.format(Locale.ROOT, " %.4f", plane(lat, lon)));
            }
            sb.append('\n');
        }
        useFile(mnt, write("test.mnt", sb.toString().getBytes(StandardCharsets.US_ASCII)));
        assertTrue(mnt.getDataFileURLs().containsKey("geoid_test.mnt"));

        // The cell is between 60.5 and 61 N and 24 and 25 E, and the expected height is 20 + 1.6 +
        // 1.2 = 22.8.
        assertEquals(plane(60.8, 24.4), mnt.getGeoidHeight(new LatLon(60.8, 24.4)), 1e-9);
        // the south-east cell uses the last value of the file
        assertEquals(plane(60.2, 25.7), mnt.getGeoidHeight(new LatLon(60.2, 25.7)), 1e-9);
    }

    @Test
    public void wgs84BinaryLatticeIsReadFromTheSouth() throws Exception {
        HeightConverter lattice = HeightConverterFactory.getHeightConverter("WGS84_BINARY_LATTICE:test.bin");
        assertTrue(lattice instanceof Wgs84BinaryLatticeFileHeightConverter);
        // little-endian header s, w, ns spacing, ew spacing, rows, columns, format; rows from the south
        ByteBuffer bb = ByteBuffer.allocate(4 * 8 + 3 * 4 + 9 * 4).order(ByteOrder.LITTLE_ENDIAN);
        bb.putDouble(60.0).putDouble(24.0).putDouble(0.5).putDouble(1.0).putInt(3).putInt(3).putInt(1);
        // The loop walks the north-first table backwards, so the southern row 60.0 is written
        // first.
        for (int i = LATS_NORTH_FIRST.length - 1; i >= 0; i--) {
            for (double lon : LONS) {
                bb.putFloat((float) plane(LATS_NORTH_FIRST[i], lon));
            }
        }
        useFile(lattice, write("test.bin", bb.array()));

        // The tolerance is 1e-5 because the nodes are stored as 32-bit floats.
        assertEquals(plane(60.8, 25.3), lattice.getGeoidHeight(new LatLon(60.8, 25.3)), 1e-5);
        assertEquals(plane(60.1, 24.9), lattice.getGeoidHeight(new LatLon(60.1, 24.9)), 1e-5);
        // Latitude 59 lies south of the first row at 60, so the answer is 0.
        assertEquals(0.0, lattice.getGeoidHeight(new LatLon(59.0, 25.0)), 0.0);
    }

    /** EGM96: between two grid rows the nearer row weighs more; each row here holds ten times its number, in centimetres. */
    @Test
    public void egm96InterpolatesBetweenTheNorthernAndSouthernRows() throws Exception {
        Egm96HeightConverter egm96 = (Egm96HeightConverter) HeightConverterFactory.getHeightConverter("EGM96");
        // ByteBuffer defaults to big-endian, so this file holds big-endian 16-bit values, one for
        // each grid node.
        ByteBuffer bb = ByteBuffer.allocate(Egm96HeightConverter.NUM_COLS * Egm96HeightConverter.NUM_ROWS * 2);
        for (int row = 0; row < Egm96HeightConverter.NUM_ROWS; row++) {
            for (int col = 0; col < Egm96HeightConverter.NUM_COLS; col++) {
                bb.putShort((short) (row * 10));
            }
        }
        useFile(egm96, write("EGM96.dat", bb.array()));
        // 60.2 lies a fifth of the way from row 119 (60.25) to row 120 (60.0)
        assertEquals(11.92, egm96.getBaseGeoidHeight(new LatLon(60.2, 25.1)), 1e-6);
    }

    /**
     * The timeout fails the test if reading the short file hangs instead of throwing.
     */
    @Test(timeout = 10000)
    public void truncatedEgm96FileFails() throws Exception {
        HeightConverter egm96 = HeightConverterFactory.getHeightConverter("EGM96");
        assertTrue(egm96 instanceof Egm96HeightConverter);
        assertTrue(egm96.getDataFileURLs().get("EMG96.dat").toString().endsWith("/lib/heightsystem/global/EGM96.dat"));
        // The file holds three rows plus 100 zero bytes, far short of the full grid.
        useFile(egm96, write("EGM96.dat", new byte[Egm96HeightConverter.NUM_COLS * 2 * 3 + 100]));
        try {
            egm96.getGeoidHeight(new LatLon(60.0, 25.0));
            fail("truncated file accepted");
        } catch (HeightConverterException expected) {
            // expected
        }
    }

    @Test
    public void missingDataFileFails() throws Exception {
        // The cache map points at a file that does not exist. The converter must throw rather than
        // answer 0.
        HeightConverter n60 = HeightConverterFactory.getHeightConverter("N60");
        n60.setLocalCacheFiles(Collections.singletonMap("FIN2000_block.asc", new File(tmp.getRoot(), "absent.asc")));
        try {
            n60.getGeoidHeight(new LatLon(60.0, 25.0));
            fail("missing file accepted");
        } catch (HeightConverterException expected) {
            // expected
        }
    }

    @Test
    public void luxembourgIsADatumShiftWithoutFiles() throws Exception {
        HeightConverter lux = HeightConverterFactory.getHeightConverter("kuura:Luxembourg");
        assertTrue(lux instanceof LuxembourgHeightConverter);
        assertTrue(lux.getDataFileURLs().isEmpty());
        // With no data file there is no cache map either, and the getter returns null.
        assertNull(lux.getLocalCacheFiles());
        // the geoid lies about 47-48 m above the WGS84 ellipsoid in Luxembourg
        double h = lux.getGeoidHeight(new LatLon(49.61, 6.13, 300.0));
        // The 1 m tolerance around 47.5 covers the stated span of 47 to 48 m.
        assertEquals(47.5, h, 1.0);
    }

    @Test
    public void identifiersAreCheckedAndFileConvertersNamedByPath() throws Exception {
        // A URL is kept exactly as given. Its key is the host and path with dots and slashes
        // turned into underscores.
        HeightConverter ggf = HeightConverterFactory.getHeightConverter("GGF:https://example.org/geoid/fin.ggf");
        assertTrue(ggf instanceof TrimbleGgfHeightConverter);
        assertEquals("https://example.org/geoid/fin.ggf", ggf.getDataFileURLs().get("example_org_geoid_fin.ggf").toString());

        // These are an unknown system name, MNT with an empty path, an unknown prefix, an empty
        // string and null. Each must throw.
        for (String id : new String[] {"N2001", "MNT:", "XYZ:file.dat", "", null}) {
            try {
                HeightConverterFactory.getHeightConverter(id);
                fail("accepted " + id);
            } catch (HeightConverterException expected) {
                // expected
            }
        }
    }
}
