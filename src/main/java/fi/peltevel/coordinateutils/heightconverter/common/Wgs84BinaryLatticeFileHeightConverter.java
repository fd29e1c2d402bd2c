/*
 * Loads a lattice of geoid heights from a binary file stored in little-endian order and serves
 * base geoid height lookups from it. getLattice reads a header and then the height values. The
 * header holds four doubles (south latitude, west longitude, north-south spacing and east-west
 * spacing) followed by three ints (rows, columns and a format value). After the header come rows
 * times columns four-byte floats. The result is cached in _lattice under readDataLock, so the file
 * is read at most once successfully.
 */
package fi.peltevel.coordinateutils.heightconverter.common;

import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.entity.Lattice;
import fi.peltevel.coordinateutils.entity.Pair;
import fi.peltevel.coordinateutils.heightconverter.HeightConverterParams;
import fi.peltevel.coordinateutils.heightconverter.exception.HeightConverterException;
import fi.peltevel.coordinateutils.utils.UrlUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Wgs84BinaryLatticeFileHeightConverter extends LatticeHeightConverter
{
	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(Wgs84BinaryLatticeFileHeightConverter.class);

	private Lattice _lattice;

	private final String cacheFile;
	private final String urlPath;

	public Wgs84BinaryLatticeFileHeightConverter(final String url, final HeightConverterParams params)
	{
		super(params);
		this.cacheFile = UrlUtils.getCacheFilename(url);
		this.urlPath = url;
	}

	/**
	 * A single read that returns fewer than count bytes, including -1 at end of stream, counts as
	 * failure and is not retried.
	 */
	private void read(final InputStream is, final byte[] buffer, final int count) throws IOException
	{
		if (is.read(buffer, 0, count) != count) {
			throw new IOException("could not read expected number of bytes");
		}
	}

	/**
	 * Turns little-endian bytes into the big-endian order that ByteBuffer reads by default: 01 02
	 * 03 04 becomes 04 03 02 01. dst must be at least as long as src.
	 */
	private byte[] reverse(final byte[] src, final byte[] dst)
	{
		for (int i = 0; i < src.length; i++) {
			dst[src.length - i - 1] = src[i];
		}
		return dst;
	}

	@Override
	public double getBaseGeoidHeight(final LatLon pos) throws HeightConverterException
	{
		return this.getGeoidHeight(pos, this.getLattice());
	}

	@Override
	public Map<String, URL> getDataFileURLs()
	{
		Map<String, URL> dataFileUrls = new HashMap<String, URL>(1);
		dataFileUrls.put(this.cacheFile, UrlUtils.getHeightSystemUrl(this.urlPath));

		return dataFileUrls;
	}

	@Override
    public Lattice getLattice() throws HeightConverterException
    {
        // Holding the lock across the null check and the read means only one caller ever parses
        // the file.
        this.readDataLock.lock();
        try {
            if (this._lattice == null) {
                final Lattice lattice = new Lattice();

                try (final BufferedInputStream is = new BufferedInputStream(this.getInputStream(this.cacheFile))) {

                    final int doubleSize = 8;
                    final int intSize = 4;

                    // The same two buffers serve all four header doubles; each read fills all
                    // eight bytes, so no stale bytes remain.
                    byte[] bytes = new byte[doubleSize];
                    byte[] rev = new byte[doubleSize];

                    // read southern latitude
                    this.read(is, bytes, doubleSize);
                    rev = this.reverse(bytes, rev);
                    final double s = ByteBuffer.wrap(rev).getDouble();
                    lattice.setS(s);

                    // read western longitude
                    this.read(is, bytes, doubleSize);
                    rev = this.reverse(bytes, rev);
                    final double w = ByteBuffer.wrap(rev).getDouble();
                    lattice.setW(w);

                    // read lattice space between nodes in latitude direction
                    this.read(is, bytes, doubleSize);
                    rev = this.reverse(bytes, rev);
                    final double nsSpg = ByteBuffer.wrap(rev).getDouble();
                    lattice.setNsSpacing(nsSpg);

                    // read lattice space between nodes in longitude direction
                    this.read(is, bytes, doubleSize);
                    rev = this.reverse(bytes, rev);
                    final double ewSpg = ByteBuffer.wrap(rev).getDouble();
                    lattice.setEwSpacing(ewSpg);

                    byte[] buf = new byte[intSize];
                    byte[] trev = new byte[intSize];

                    // read number of rows
                    this.read(is, buf, intSize);
                    trev = this.reverse(buf, trev);
                    final int rows = ByteBuffer.wrap(trev).getInt();

                    // read number of columns
                    this.read(is, buf, intSize);
                    trev = this.reverse(buf, trev);
                    final int cols = ByteBuffer.wrap(trev).getInt();

                    // read format indicator, not used
                    this.read(is, buf, intSize);
                    trev = this.reverse(buf, trev);
                    ByteBuffer.wrap(trev).getInt();

                    // Values come row by row, and each is keyed Pair(column, rows - latindex).
                    // With 3 rows the first row read gets row key 3 and the last gets row key 1,
                    // so row keys run from 1 to rows.
                    for (int latindex = 0; latindex < rows; latindex++) {
                        for (int lonindex = 0; lonindex < cols; lonindex++) {
                            this.read(is, buf, intSize);
                            trev = this.reverse(buf, trev);
                            // Each four-byte float is widened to a double before it is stored.
                            final double val = ByteBuffer.wrap(trev).getFloat();
                            lattice.put(new Pair(lonindex, rows - latindex), val);
                        }
                    }

                }

                // The lattice is cached only after every value has been read; a failure leaves
                // _lattice null for a retry.
                this._lattice = lattice;
            }
            return this._lattice;
        }
        catch (final IOException | RuntimeException e) {
            // I/O errors, short reads and runtime failures are all wrapped; the finally block
            // releases the lock.
            throw new HeightConverterException(e);
        }
        finally {
            this.readDataLock.unlock();
        }
    }
}
