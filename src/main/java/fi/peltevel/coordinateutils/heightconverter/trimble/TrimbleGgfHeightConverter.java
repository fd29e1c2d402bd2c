/*
 * Loads a binary geoid height grid from a cached data file the first time it is needed and answers
 * geoid height lookups from it. getGrid reads a little-endian header (version, identifier, name,
 * six transform values, column and row counts, pole values, missing value, scalar and a 64-bit
 * flag word), then reads cols times rows floats into the grid in an order the flags choose. The
 * result is kept in _grid under readDataLock so later calls reuse it. The small read helpers share
 * one 32-byte buffer and the byteOrder field. getDataFileURLs pairs the cache file name with a
 * download URL derived from the same height system id.
 */
package fi.peltevel.coordinateutils.heightconverter.trimble;

import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.entity.Grid;
import fi.peltevel.coordinateutils.heightconverter.HeightConverterParams;
import fi.peltevel.coordinateutils.heightconverter.common.GridHeightConverter;
import fi.peltevel.coordinateutils.heightconverter.exception.HeightConverterException;
import fi.peltevel.coordinateutils.utils.UrlUtils;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrimbleGgfHeightConverter extends GridHeightConverter {
	
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOG = LoggerFactory.getLogger(TrimbleGgfHeightConverter.class);
	
	/**
	 * Name of the local file the grid is read from, derived from the height system id; it is also
	 * the key that getDataFileURLs returns.
	 */
	final private String cacheFile;
	
	/**
	 * The height system id as given, turned into a download URL only in getDataFileURLs.
	 */
	final private String urlPath;
	
    /**
     * Parsed grid, null until a getGrid call completes without error.
     */
    private Grid _grid;
	
	public TrimbleGgfHeightConverter(String heightSystemId, HeightConverterParams heightConverterParams) {
		
		super(heightConverterParams);
		
		this.cacheFile = UrlUtils.getCacheFilename(heightSystemId);
		this.urlPath = heightSystemId;
		
	}
	
	/**
	 * Every helper decodes with this order, so each multi-byte value in the file is read as
	 * little-endian.
	 */
	private ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
	
	/**
	 * This loops because a single stream read may return fewer bytes than requested. It throws
	 * EOFException at end of stream.
	 */
	private void read(InputStream stream, byte[] buffer, int size) throws IOException {
		
		// size must fit in the buffer; getGrid passes a 32-byte buffer and asks for at most 32
		// bytes at a time.
		for (int loaded = 0; loaded < size; ) {
			
			// Writing at offset loaded keeps the bytes from earlier partial reads, and the
			// shrinking length stops the loop at exactly size bytes.
			int read = stream.read(buffer, loaded + 0, size - loaded);
			if (read < 0) {
				
				throw new EOFException();
				
			}
			
			loaded += read;
			
		}
		
	}
	
	private double readDouble(InputStream stream, byte[] buffer) throws IOException {
		
		read(stream, buffer, 8);
		
		// Only the first 8 bytes are decoded, so the same larger buffer can be reused for every
		// field.
		return ByteBuffer.wrap(buffer, 0, 8).order(byteOrder).getDouble();
		
	}
	
	private float readFloat(InputStream stream, byte[] buffer) throws IOException {
		
		read(stream, buffer, 4);
		
		return ByteBuffer.wrap(buffer, 0, 4).order(byteOrder).getFloat();
		
	}
	
	private int readInt(InputStream stream, byte[] buffer) throws IOException {
		
		read(stream, buffer, 4);
		
		return ByteBuffer.wrap(buffer, 0, 4).order(byteOrder).getInt();
		
	}
	
	private long readLong(InputStream stream, byte[] buffer) throws IOException {
		
		read(stream, buffer, 8);
		
		return ByteBuffer.wrap(buffer, 0, 8).order(byteOrder).getLong();
		
	}
	
	private short readShort(InputStream stream, byte[] buffer) throws IOException {
		
		read(stream, buffer, 2);
		
		return ByteBuffer.wrap(buffer, 0, 2).order(byteOrder).getShort();
		
	}
	
	/**
	 * Reads a fixed-width ASCII field and cuts it at the first NUL, so padding is dropped; for
	 * example, a 14-byte field holding ABC followed by zeros returns ABC, and a field with no NUL
	 * comes back at full width.
	 */
	private String readString(InputStream stream, byte[] buffer, int lenght) throws IOException {
		
		read(stream, buffer, lenght);
		
		String ret = new String(buffer, 0, lenght, StandardCharsets.US_ASCII);
		int endIndex = ret.indexOf(0);
		return endIndex > -1 ? ret.substring(0, endIndex) : ret;
		
	}
	
	private void skip(InputStream stream, long skip) throws IOException {
		
		if (skip > 0) {
		
			long skipped = stream.skip(skip);
			if (skipped >= 0 && skipped < skip) {
				
				skip -= skipped;
				
				while (skip > 0 && stream.read() != -1)
					
					skip -= 1;
				
				if (skip != 0)
				
					throw new EOFException();
				
			} else if (skipped != skip)
				
				throw new IOException("Unable to skip exactly");
		
		}
		
	}
	
	@Override
	public double getBaseGeoidHeight(LatLon latLon) throws HeightConverterException {
		
		// The grid is loaded on first use, so the first lookup may do file I/O and can fail with
		// HeightConverterException.
		return getGeoidHeight(latLon, getGrid());
		
	}
	
	@Override
	public Map<String, URL> getDataFileURLs() {
		
		// The map has exactly one entry: the local cache name mapped to the URL that supplies it.
		Map<String, URL> ret = new HashMap<>(1);
		
		ret.put(cacheFile, UrlUtils.getHeightSystemUrl(this.urlPath));
		
		return ret;
		
	}
	
	@Override
	public Grid getGrid() throws HeightConverterException {
		
		// Holding the lock across the null check and the load means concurrent callers parse the
		// file only once; finally releases it on every path.
		this.readDataLock.lock();
		
		try {
			
			if (this._grid == null) {
				
				Grid grid = new Grid();
				
				
				// try-with-resources closes the stream even when parsing throws partway through.
				try (InputStream stream = new BufferedInputStream(getInputStream(cacheFile))) {
					
					// 32 bytes is the largest single field read (the grid name), so one buffer
					// serves every read.
					byte[] buffer = new byte[32];
					
					short version = readShort(stream, buffer);
					
					// 14 bytes, so that together with the 2-byte version the identifier block
					// spans 16 bytes.
					String gridFileId = readString(stream, buffer, 16 - 2);
					LOG.trace("gridFileId {} ({})", gridFileId, gridFileId.length());
					
					
					String gridName = readString(stream, buffer, 32);
					LOG.trace("gridName {} ({})", gridName, gridName.length());
					
					
					double m0 = readDouble(stream, buffer);//m0
					double m1 = readDouble(stream, buffer);//m1
					double m2 = readDouble(stream, buffer);//m2
					double m3 = readDouble(stream, buffer);//m3
					double m4 = readDouble(stream, buffer);//m4
					double m5 = readDouble(stream, buffer);//m5
					int cols = readInt(stream, buffer);//cols
					int rows = readInt(stream, buffer);//rows
					
					// The data loop below writes grid.grid[r][col] for every r below rows and col
					// below cols, so initialize must give grid.grid that shape.
					grid.initialize(m0, m1, m2, m3, m4, m5, cols, rows);
					grid.name = gridName;
			
					// The pole values and GridWindow are read only to move the stream past them;
					// they are logged and not kept.
					LOG.trace("GridNPole {}", readDouble(stream, buffer));//GridNPole
					LOG.trace("GridSPole {}", readDouble(stream, buffer));//GridSPole
					grid.missingValue = readDouble(stream, buffer);//MissingValue
					grid.scalar = readDouble(stream, buffer);//Scalar
			
					LOG.trace("GridWindow {}", readShort(stream, buffer));//GridWindow
					
					boolean gifGridWraps;
					boolean hasScalar;
					boolean hasMissingValue;
					boolean gifGridXy;
					
					boolean formatAny;
					boolean formatFloat;
					
					boolean latAny;
					boolean latNorthings;
					boolean latSouthings;
					boolean lonAny;
					boolean lonEastings;
					boolean lonWestings;
					// Each shift by Byte.SIZE below moves the next byte of this word into the low
					// 8 bits, so the masks test one byte at a time: general bits, units,
					// interpolation, format, latitude and longitude.
					long flags = readLong(stream, buffer);//flags
					
					gifGridWraps = (flags & 0x00000000_00000001L) > 0;
					LOG.trace("GIF_GRID_WRAPS {}", gifGridWraps);
					
					hasScalar = (flags & 0x00000000_00000002L) > 0;
					hasMissingValue = (flags & 0x00000000_00000004L) > 0;
					
					LOG.trace("GIF_GRID_NPOLE {}", (flags & 0x00000000_00000008L) > 0);
					LOG.trace("GIF_GRID_SPOLE {}", (flags & 0x00000000_00000010L) > 0);
					LOG.trace("GIF_GRID_XY {}", (flags & 0x00000000_00000020L) > 0);	
								
					gifGridXy = (flags & 0x00000000_00000040L) > 0;
					LOG.trace("GIF_WGS84_BASED {}", (flags & 0x00000000_00000080L) > 0);
					
					flags >>= Byte.SIZE;
					LOG.trace("GIF_UNITS_MILLIMETERS {}", (flags & 0x00000000_00000001L) > 0);
					LOG.trace("GIF_UNITS_CENTIMETERS {}", (flags & 0x00000000_00000002L) > 0);	
					LOG.trace("GIF_UNITS_METERS {}", (flags & 0x00000000_00000004L) > 0);
					LOG.trace("GIF_UNITS_SURVEY_INCHES {}", (flags & 0x00000000_00000008L) > 0);
					LOG.trace("GIF_UNITS_SURVEY_FEET {}", (flags & 0x00000000_00000010L) > 0);
					LOG.trace("GIF_UNITS_INTL_INCHES {}", (flags & 0x00000000_00000020L) > 0);
					LOG.trace("GIF_UNITS_INTL_FEET {}", (flags & 0x00000000_00000040L) > 0);
					
					flags >>= Byte.SIZE;
					LOG.trace("GIF_INTERP_LINEAR {}", (flags & 0x00000000_00000001L) > 0);
					LOG.trace("GIF_INTERP_BILINEAR {}", (flags & 0x00000000_00000002L) > 0);
					LOG.trace("GIF_INTERP_SPLINE {}", (flags & 0x00000000_00000004L) > 0);
					LOG.trace("GIF_INTERP_BIQUADRATIC {}", (flags & 0x00000000_00000008L) > 0);
					LOG.trace("GIF_INTERP_QUADRATIC {}", (flags & 0x00000000_00000010L) > 0);
					LOG.trace("GIF_INTERP_GPS_MSL {}", (flags & 0x00000000_00000020L) > 0);
					
					flags >>= Byte.SIZE;
					// Any nonzero bit in the format byte counts as a declared format.
					formatAny = (flags & 0x00000000_000000FFL) > 0;
					LOG.trace("GIF_FORMAT_BYTE {}", (flags & 0x00000000_00000001L) > 0);
					LOG.trace("GIF_FORMAT_SHORT {}", (flags & 0x00000000_00000002L) > 0);
					LOG.trace("GIF_FORMAT_LONG {}", (flags & 0x00000000_00000004L) > 0);

					formatFloat = (flags & 0x00000000_00000008L) > 0;
					LOG.trace("GIF_FORMAT_DOUBLE {}", (flags & 0x00000000_00000010L) > 0);
					LOG.trace("GIF_FORMAT_LONG_DOUBLE {}", (flags & 0x00000000_00000020L) > 0);
					
					
					flags >>= Byte.SIZE;
					latAny = (flags & 0x00000000_000000FFL) > 0;
					latNorthings = (flags & 0x00000000_00000001L) > 0;
					latSouthings = (flags & 0x00000000_00000002L) > 0;
					LOG.trace("GIF_LAT_NORTHINGS {}", (flags & 0x00000000_00000004L) > 0);
					LOG.trace("GIF_LAT_SOUTHINGS {}", (flags & 0x00000000_00000008L) > 0);

					flags >>= Byte.SIZE;
					lonAny = (flags & 0x00000000_000000FFL) > 0;
					lonEastings = (flags & 0x00000000_00000001L) > 0;
					lonWestings = (flags & 0x00000000_00000002L) > 0;
					LOG.trace("GIF_LON_EASTINGS {}", (flags & 0x00000000_00000004L) > 0);
					LOG.trace("GIF_LON_WESTINGS {}", (flags & 0x00000000_00000008L) > 0);
					
					// Scalar and missing value are always read from the header and are set to null
					// here when their flags are clear.
					if (hasScalar == false)
						grid.scalar = null;
					
					if (hasMissingValue == false)
						grid.missingValue = null;
							
					// A file that declares any format other than float is rejected; one that
					// declares no format at all is still read as floats.
					if (formatAny && !formatFloat)
						throw new HeightConverterException("Flag not supported: format is not FLOAT");
					
					// the header flags decide in which direction columns and rows are stored
					boolean xInverted = (latAny && latNorthings && latSouthings == false && gifGridXy == false) || gifGridXy;
					// When xInverted is true, columns run from the last index down; with cols 4
					// the loop visits 3, 2, 1, 0 and stops at colEnd -1.
					int col = 0;
			        int colInc = 1;
			        int colEnd = cols;
			        
			        if (xInverted) {
			        	col = cols - 1;
			        	colEnd = -1;
			        	colInc = -1;
			        }
			        
			        // Rows are reversed the same way, and gifGridXy alone reverses both
			        // directions.
			        boolean yInverted = (lonAny && lonEastings == false && lonWestings && gifGridXy == false) || gifGridXy;
			        int row = 0;
			        int rowInc = 1;
			        int rowEnd = rows;
		            
		            if (yInverted) {
		           
		            	row = rows - 1;
		            	rowEnd = -1;
		            	rowInc = -1;
		            }	
		            
		     
		            // Columns form the outer loop, so the file is read one column at a time; with
		            // 2 columns, 3 rows and no inversion, the floats fill [0][0], [1][0], [2][0],
		            // then [0][1] and onward.
		            for (;col != colEnd; col += colInc) {
		                
		            	// r restarts from row for each column, because row itself is never
		            	// advanced.
		            	for (int r = row; r != rowEnd; r += rowInc) {
		                	grid.grid[r][col] = readFloat(stream, buffer);
		                	
		                }
		            	
		            }
		            
		            // Version 1 files carry min and max values after the data; they are read and
		            // logged only.
		            if (version == 1) {
		            	
		                LOG.trace("MinValue {}", readDouble(stream, buffer));
		                LOG.trace("MaxValue {}", readDouble(stream, buffer));
		            
		            }
					
		            // The grid is stored only after the whole file has been parsed, so a failure
		            // leaves _grid null and the next call tries again.
		            this._grid = grid;
		            
				}
				
			}
			
			return this._grid;
			
		} catch (IOException | RuntimeException ex) {
			
			// IOException, including EOFException from a truncated file, and runtime exceptions
			// reach callers wrapped in HeightConverterException.
			throw new HeightConverterException(ex);
			
		} finally {
			
			this.readDataLock.unlock();
			
		}
		
	}
	
}
