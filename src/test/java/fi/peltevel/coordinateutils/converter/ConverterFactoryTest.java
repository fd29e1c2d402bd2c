/*
 * Builds coordinate converters from identifier strings and from proj4 text, and checks them by
 * round trips through WGS84 and against fixed reference coordinates. A converter that needs a data
 * file has its file handed in through a map from file name to local file. Grids are written into a
 * temporary folder, and invalid input must end in the factory's initialization exception.
 */
package fi.peltevel.coordinateutils.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.converter.belgium.BelgiumLb72Converter;
import fi.peltevel.coordinateutils.converter.exception.ConverterHasNoProj4Exception;
import fi.peltevel.coordinateutils.converter.exception.ConverterInitializationException;
import fi.peltevel.coordinateutils.converter.finland.HelsinkiConverter;
import fi.peltevel.coordinateutils.converter.finland.VvjEspooConverter;
import fi.peltevel.coordinateutils.converter.netherlands.RdNapTrans2008Converter;
import fi.peltevel.coordinateutils.converter.norway.NorwayNtmConverter;
import fi.peltevel.coordinateutils.converter.oldkkj.KKJConverter;
import fi.peltevel.coordinateutils.entity.CoordsGrid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 1: coordinate conversion from an identifier or proj4 text, there and back.
 */
public class ConverterFactoryTest {

	/** 1e-7 degrees is about 1 cm. */
	private static final double DEG_CM = 1e-7;

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so a grid written by one
	 * test never reaches another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Converts a point to projected coordinates and back, then compares latitude and longitude
	 * within tolDeg. The class name in the message shows which converter failed.
	 */
	private static void assertRoundTrip(final Converter converter, final LatLon p, final double tolDeg) throws Exception {
		final Coords c = converter.convertFromWGS84(p);
		final LatLon back = converter.convertToWGS84(c);
		assertEquals(converter.getClass().getSimpleName() + " lat", p.getLat(), back.getLat(), tolDeg);
		assertEquals(converter.getClass().getSimpleName() + " lon", p.getLon(), back.getLon(), tolDeg);
	}

	@Test
	public void identifiersGiveConvertersThatConvertThereAndBack() throws Exception {
		// An identifier names the converter class, and a trailing number selects the zone, as with
		// KKJ zones 3 and 2.
		final Converter kkj = ConverterFactory.getDorradorConverter("kuura:KKJ:3");
		assertTrue(kkj instanceof KKJConverter);
		// the KKJ converter goes through an affine fit and a series projection, good to a few cm
		assertRoundTrip(kkj, new LatLon(60.1699, 24.9384), 1e-6);
		assertRoundTrip(ConverterFactory.getDorradorConverter("kuura:KKJ:2"), new LatLon(60.45, 22.27), 1e-6);

		final Converter helsinki = ConverterFactory.getDorradorConverter("kuura:HELSINKI");
		assertTrue(helsinki instanceof HelsinkiConverter);
		assertRoundTrip(helsinki, new LatLon(60.1699, 24.9384), DEG_CM);

		final Converter espoo = ConverterFactory.getDorradorConverter("kuura:VVJ_ESPOO");
		assertTrue(espoo instanceof VvjEspooConverter);
		assertRoundTrip(espoo, new LatLon(60.2055, 24.6559), DEG_CM);

		final Converter norway = ConverterFactory.getDorradorConverter("kuura:NORWAY:10");
		assertTrue(norway instanceof NorwayNtmConverter);
		assertRoundTrip(norway, new LatLon(59.9139, 10.7522), DEG_CM);

		assertTrue(ConverterFactory.getDorradorConverter("kuura:LAMBERT_72") instanceof BelgiumLb72Converter);

		final Converter rd = ConverterFactory.getDorradorConverter("kuura:RDNAPTRANS2008");
		assertTrue(rd instanceof RdNapTrans2008Converter);
		assertRoundTrip(rd, new LatLon(52.3676, 4.9041), DEG_CM);

		// the deprecated "custom" identifiers
		assertTrue(ConverterFactory.getDorradorConverter("kuura:custom:Helsinki") instanceof HelsinkiConverter);
		assertTrue(ConverterFactory.getDorradorConverter("kuura:custom:VVJEspoo") instanceof VvjEspooConverter);

		// A converter parsed from proj4 text needs no data file, so both data-file queries report
		// none.
		final Converter utm = ConverterFactory.parseProj4("ETRS-TM35FIN",
				"+proj=utm +zone=35 +ellps=GRS80 +towgs84=0,0,0,0,0,0,0 +units=m +no_defs");
		assertRoundTrip(utm, new LatLon(65.0121, 25.4651, 12.0), DEG_CM);
		assertFalse(utm.isDataFileConverter());
		assertNull(utm.getDataFileConverter());
	}

	@Test
	public void proj4MatchesThePublishedEpsgExample() throws Exception {
		// EPSG Guidance Note 7-2, Transverse Mercator example (British National Grid):
		// 50d30'N 0d30'E -> E 577274.99, N 69740.50
		final Converter bng = ConverterFactory.parseProj4("OSGB36",
				"+proj=tmerc +lat_0=49 +lon_0=-2 +k=0.9996012717 +x_0=400000 +y_0=-100000 +ellps=airy +units=m +no_defs");
		// The point is 50.5 N 0.5 E, and the expected easting and northing must match to within 1
		// cm.
		final Coords c = bng.convertFromWGS84(new LatLon(50.5, 0.5));
		assertEquals(577274.99, c.e, 0.01);
		assertEquals(69740.50, c.n, 0.01);

		// ETRS-TM35FIN: on the central meridian at the equator the false easting alone remains
		final Coords origin = ConverterFactory.parseProj4("ETRS-TM35FIN",
				"+proj=utm +zone=35 +ellps=GRS80 +units=m +no_defs").convertFromWGS84(new LatLon(0, 27));
		// On the central meridian at the equator only the UTM false easting of 500000 remains, and
		// the northing is 0.
		assertEquals(500000.0, origin.e, 0.001);
		assertEquals(0.0, origin.n, 0.001);
	}

	@Test
	public void kkjMatchesEpsgDefinitionOfKkjZones() throws Exception {
		// EPSG:2393 (KKJ / Finland Uniform Coordinate System) and EPSG:2392 (zone 2) with the
		// EPSG KKJ to WGS 84 parameters; these agree with the national transformation within about a metre
		final String kkjDatum = " +ellps=intl +towgs84=-96.062,-82.428,-121.753,4.801,0.345,-1.376,1.496 +units=m +no_defs";
		final LatLon helsinki = new LatLon(60.1699, 24.9384);
		final Coords kkj3 = ConverterFactory.getDorradorConverter("kuura:KKJ:3").convertFromWGS84(helsinki);
		final Coords epsg2393 = ConverterFactory.parseProj4("EPSG:2393",
				"+proj=tmerc +lat_0=0 +lon_0=27 +k=1 +x_0=3500000 +y_0=0" + kkjDatum).convertFromWGS84(helsinki);
		// Both sides use the same point. A tolerance of 1.5 m allows for the stated difference of
		// about a metre between the two datum definitions.
		assertEquals(epsg2393.n, kkj3.n, 1.5);
		assertEquals(epsg2393.e, kkj3.e, 1.5);

		final Coords kkj2 = ConverterFactory.getDorradorConverter("kuura:KKJ:2").convertFromWGS84(helsinki);
		final Coords epsg2392 = ConverterFactory.parseProj4("EPSG:2392",
				"+proj=tmerc +lat_0=0 +lon_0=24 +k=1 +x_0=2500000 +y_0=0" + kkjDatum).convertFromWGS84(helsinki);
		assertEquals(epsg2392.n, kkj2.n, 1.5);
		assertEquals(epsg2392.e, kkj2.e, 1.5);
	}

	@Test
	public void rdProjectionMatchesTheAmersfoortOrigin() throws Exception {
		// RD origin (Amersfoort, x 155000 y 463000) lies at ETRS89 52.15517440N 5.38720621E;
		// the proj4 seven-parameter shift alone is good to about a metre
		final Coords c = ConverterFactory.getDorradorConverter("kuura:RDNAPTRANS2008")
				.convertFromWGS84(new LatLon(52.15517440, 5.38720621));
		// The expected easting and northing are the RD origin values 155000 and 463000. The 1.5 m
		// tolerance covers the error of the seven-parameter shift.
		assertEquals(155000.0, c.e, 1.5);
		assertEquals(463000.0, c.n, 1.5);
	}

	@Test
	public void rdCorrectionGridShiftsBothWays() throws Exception {
		// Every node holds the same shift, so the interpolated correction is the same anywhere
		// inside the grid, and the expected offset does not depend on where the point falls.
		final CoordsGrid grid = new CoordsGrid();
		grid.initialize(450000, 480000, 140000, 170000, 10000, 10000);
		for (final float[][] column : grid.grid) {
			for (final float[] node : column) {
				node[0] = 0.25f;
				node[1] = -0.5f;
			}
		}
		final LatLon p = new LatLon(52.2, 5.3);
		// A null grid gives the converter without any correction, which serves as the baseline for
		// the shift.
		final Coords plain = new RdNapTrans2008Converter(null).convertFromWGS84(p);
		final RdNapTrans2008Converter corrected = new RdNapTrans2008Converter(grid);
		final Coords c = corrected.convertFromWGS84(p);
		// The first node value is added to the northing and the second to the easting, so the
		// expected offsets are +0.25 and -0.5.
		assertEquals(plain.n + 0.25, c.n, 1e-6);
		assertEquals(plain.e - 0.5, c.e, 1e-6);
		// Passing the round trip shows that the inverse removes the same correction that the
		// forward step added.
		assertRoundTrip(corrected, p, DEG_CM);
	}

	@Test
	public void affineTransformsOfHelsinkiAreInverse() throws Exception {
		final HelsinkiConverter helsinki = new HelsinkiConverter();
		// The input height of 10 must come through the forward transform unchanged.
		final Coords gk25 = new Coords(6672000.0, 25497000.0, 10.0);
		final Coords vvj = helsinki.convertGk25ToVvj(gk25);
		final Coords back = helsinki.convertVvjToGk25(vvj);
		assertEquals(gk25.n, back.n, 0.005);
		assertEquals(gk25.e, back.e, 0.005);
		assertEquals(10.0, vvj.z, 0.0);
		// HelsinkiConverter keeps the input height on the way back
		assertEquals(7.5, helsinki.convertToWGS84(new Coords(vvj.n, vvj.e, 7.5)).getElevation(), 0.0);
	}

	@Test
	public void belgianGridShiftIsUndoneOnTheWayBack() throws Exception {
		// nodes every 10 km around Brussels: easting northing shiftY shiftX
		final StringBuilder sb = new StringBuilder();
		// Northings run from 190000 down to 150000 and eastings from 130000 up to 170000, giving 5
		// by 5 nodes. Every node carries the same shifts of 1.5 and -2.0.
		for (int n = 190000; n >= 150000; n -= 10000) {
			for (int e = 130000; e <= 170000; e += 10000) {
				sb.append(e).append(' ').append(n).append(" 1.5 -2.0\n");
			}
		}
		final File file = tmp.newFile("xyGridLb72.dat");
		Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.US_ASCII));

		final BelgiumLb72Converter lb72 = (BelgiumLb72Converter) ConverterFactory.getDorradorConverter("kuura:LAMBERT_72");
		assertTrue(lb72.isDataFileConverter());
		// The data file has a name key and a default URL. The test replaces that file with a local
		// copy kept under the same key.
		assertTrue(lb72.getDataFileURLs().get("xyGridLb72.dat").toString().endsWith("/lib/heightsystem/be/xyGridLb72.dat"));
		lb72.setLocalCacheFiles(Collections.singletonMap("xyGridLb72.dat", file));

		final LatLon brussels = new LatLon(50.8467, 4.3525);
		// Projecting with the converter's own proj4 text gives the position without the grid. The
		// difference is then only the shift: hypot(1.5, 2.0) = 2.5 m.
		final Coords projected = ConverterFactory.parseProj4("EPSG:31370", lb72.getProj4Text()).convertFromWGS84(brussels);
		final Coords c = lb72.convertFromWGS84(brussels);
		// the shift moves the point by about 2.5 m
		assertEquals(2.5, Math.hypot(c.n - projected.n, c.e - projected.e), 0.001);
		// The round trip must land back within about 1 cm, so the grid shift is taken off again on
		// the way back.
		assertRoundTrip(lb72, brussels, DEG_CM);
	}

	@Test
	public void proj4ConverterSurvivesSerialization() throws Exception {
		// The converter is written to bytes with Java serialization and read back as a new object.
		// The copy must then give the same coordinates as the original to within 1e-6.
		final Converter norway = ConverterFactory.getDorradorConverter("kuura:NORWAY:10");
		final LatLon p = new LatLon(59.9139, 10.7522);
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(norway);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			final Converter copy = (Converter) in.readObject();
			final Coords expected = norway.convertFromWGS84(p);
			final Coords actual = copy.convertFromWGS84(p);
			assertEquals(expected.n, actual.n, 1e-6);
			assertEquals(expected.e, actual.e, 1e-6);
		}
	}

	@Test
	public void invalidIdentifiersAndProj4TextAreRejected() throws Exception {
		// These are, in turn, an unknown name, a different prefix, KKJ without a zone, an unknown
		// custom name and null. Each must throw.
		for (final String id : new String[] {"kuura:MARS", "epsg:3067", "kuura:KKJ", "kuura:custom:Oulu", null}) {
			try {
				ConverterFactory.getDorradorConverter(id);
				fail("accepted " + id);
			} catch (final ConverterInitializationException expected) {
				// expected
			}
		}
		// Text with an unknown projection, empty text and null must all throw.
		for (final String proj4 : new String[] {"+proj=nosuch +units=m", "", null}) {
			try {
				ConverterFactory.parseProj4("bad", proj4);
				fail("accepted " + proj4);
			} catch (final ConverterInitializationException expected) {
				// expected
			}
		}
	}

	/**
	 * Asking the KKJ converter for proj4 text must throw this exception rather than return
	 * something.
	 */
	@Test(expected = ConverterHasNoProj4Exception.class)
	public void kkjHasNoProj4Text() throws Exception {
		ConverterFactory.getDorradorConverter("kuura:KKJ:3").getProj4Text();
	}
}
