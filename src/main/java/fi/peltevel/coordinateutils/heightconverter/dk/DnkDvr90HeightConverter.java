/*
 * Loads the Danish DVR90 geoid grid from a little-endian binary file and answers geoid-height
 * queries by passing that grid to the inherited getGeoidHeight. getGrid reads the header fields
 * and every float cell once, under the inherited readDataLock, and caches the result in _grid.
 * getBaseGeoidHeight calls getGrid on each query, so the first query pays for the file read. The
 * private read, skip and reverse helpers walk the stream in order and turn each 4-byte
 * little-endian value into the big-endian order ByteBuffer expects.
 */
package fi.peltevel.coordinateutils.heightconverter.dk;

import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.entity.Grid;
import fi.peltevel.coordinateutils.heightconverter.HeightConverterParams;
import fi.peltevel.coordinateutils.heightconverter.common.GridHeightConverter;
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

/**
 * A grid height converter for the Danish DVR90 height system, reading its
 * geoid grid from a binary data file.
 */
public class DnkDvr90HeightConverter extends GridHeightConverter {

  private static final long serialVersionUID = 1L;

  private static final Logger log = LoggerFactory
      .getLogger(DnkDvr90HeightConverter.class);

  private static final String GRID_FILE = "dk_DNK_DVR90.geoid";

  /**
   * Cached grid, null until getGrid completes a full read; a failed read leaves it null, so the
   * next call tries again.
   */
  private Grid _grid;

  public DnkDvr90HeightConverter(HeightConverterParams params) {
    super(params);
  }

  /**
   * Reads data from the input stream into the byte array input. If the full
   * array cannot be read from the stream, an {@link IOException} is thrown.
   *
   * @param reader
   *          the input stream to read from
   * @param input
   *          the byte array to read into
   * @param length
   *          the expected length which should have been read
   * @return the actual number of bytes read
   */
  private int read(InputStream reader, byte[] input, int length)
      throws IOException {
    // A single read call must return all length bytes; anything shorter, including -1 at end of
    // stream, raises IOException.
    int read = reader.read(input, 0, length);
    if (read != length) {
      throw new IOException("could not read expected number of bytes");
    }
    return read;
  }

  /**
   * Writes source into dest back to front, e.g. bytes {a,b,c,d} become {d,c,b,a}; dest must be at
   * least as long as source.
   */
  private byte[] reverse(byte[] source, byte[] dest) {
    for (int index = 0; index < source.length; index += 1) {
      dest[source.length - index - 1] = source[index];
    }
    return dest;
  }

  /**
   * Skips exactly length bytes. When InputStream.skip makes no progress, one byte is read instead
   * to tell a stall from end of stream, and that byte counts as one skipped. Returns length so
   * callers can add it to their byte count.
   */
  private long skip(InputStream reader, long length) throws IOException {
    long skipAllLength = length;
    long skipLength = 0;
    do {
      long skipped = reader.skip(skipAllLength);
      if (skipped == 0 && reader.read() < 0) {
        throw new IOException("unexpected end of stream while skipping");
      }
      skipLength += skipped == 0 ? 1 : skipped;
      skipAllLength = length - skipLength;
    } while (skipAllLength > 0);
    return length;
  }

  @Override
  public double getBaseGeoidHeight(LatLon lon) throws HeightConverterException {
    return getGeoidHeight(lon, getGrid());
  }

  @Override
  public Map<String, URL> getDataFileURLs() {
    Map<String, URL> dataUrls = new HashMap<>(1);
    // The key matches the name getGrid passes to getInputStream, while the URL points to
    // DNK_DVR90.geoid under the dk height system.
    dataUrls.put(GRID_FILE, UrlUtils.getHeightSystemUrl("dk", "DNK_DVR90.geoid"));
    return dataUrls;
  }

  @Override
  public Grid getGrid() throws HeightConverterException {
    // The lock makes concurrent first calls read the file only once, and finally releases it even
    // when loading fails.
    readDataLock.lock();
    try {
      if (_grid == null) {
        Grid grid = new Grid();
        try (BufferedInputStream reader = new BufferedInputStream(
            getInputStream(GRID_FILE))) {
          // values in the file are little-endian
          byte[] intArray = new byte[4];
          byte[] reversedIntArray = new byte[4];
          long absolutelyRead = 0;
          long relativelyRead = 0;
          // Header layout: 64 skipped bytes, column count, row count, 4 skipped bytes, then
          // minLon, lonStep, minLat and latStep as floats. With the 2320 bytes skipped below, cell
          // data starts at byte 2412.
          absolutelyRead += skip(reader, 64);
          absolutelyRead += read(reader, intArray, 4);
          grid.columns = ByteBuffer.wrap(reverse(intArray, reversedIntArray))
              .getInt();
          absolutelyRead += read(reader, intArray, 4);
          grid.rows = ByteBuffer.wrap(reverse(intArray, reversedIntArray))
              .getInt();
          // Indexed [column][row], so each cell read below is stored by column first.
          grid.grid = new float[grid.columns][grid.rows];
          absolutelyRead += skip(reader, 4);
          absolutelyRead += read(reader, intArray, 4);
          grid.minLon = ByteBuffer.wrap(reverse(intArray, reversedIntArray))
              .getFloat();
          absolutelyRead += read(reader, intArray, 4);
          grid.lonStep = ByteBuffer.wrap(reverse(intArray, reversedIntArray))
              .getFloat();
          absolutelyRead += read(reader, intArray, 4);
          grid.minLat = ByteBuffer.wrap(reverse(intArray, reversedIntArray))
              .getFloat();
          absolutelyRead += read(reader, intArray, 4);
          grid.latStep = ByteBuffer.wrap(reverse(intArray, reversedIntArray))
              .getFloat();
          // Upper bounds are min plus count times step, e.g. minLon 8.0, lonStep 0.5 and 10
          // columns give maxLon 13.0.
          grid.maxLon = grid.minLon + grid.columns * grid.lonStep;
          grid.maxLat = grid.minLat + grid.rows * grid.latStep;
          log.trace("{}", grid);
          absolutelyRead += skip(reader, 2320);
          // The first data row in the file is stored at row index rows-1 and the last at 0, while
          // columns run from 0 upward.
          for (int row = grid.rows - 1; row >= 0; row--) {
            for (int column = 0; column < grid.columns; column++) {
              long readBytes = read(reader, intArray, 4);
              absolutelyRead += readBytes;
              relativelyRead += readBytes;
              double height = ByteBuffer
                  .wrap(reverse(intArray, reversedIntArray)).getFloat();
              // Row 0 is read last, so this logs the raw bytes of the final row's first cell.
              if (log.isTraceEnabled() && column == 0 && row == 0) {
                log.trace("read {}", String.format("%02x%02x %02x%02x",
                    intArray[0], intArray[1], intArray[2], intArray[3]));
              }
              grid.grid[column][row] = (float) height;
            }
          }
          // Trace-only diagnostic: after the grid is filled, the remaining bytes are counted one
          // at a time until read fails at end of stream.
          if (log.isTraceEnabled()) {
            log.trace("read {} bytes", absolutelyRead);
            log.trace("read {} data bytes", relativelyRead);
            long bytesLeft = 0;
            try {
              while (true) {
                bytesLeft += read(reader, intArray, 1);
              }
            } catch (IOException e) {
              log.trace("{} bytes left", bytesLeft);
            }
          }
        }
        _grid = grid;
      }
      return _grid;
    } catch (IOException | RuntimeException e) {
      throw new HeightConverterException(e);
    } finally {
      readDataLock.unlock();
    }
  }

}
