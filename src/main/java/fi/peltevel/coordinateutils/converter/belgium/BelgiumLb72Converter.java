/*
 * Converts between WGS84 and Belgian Lambert 72 by combining a fixed proj4 Lambert conic
 * projection with a correction grid read from a data file. The forward direction projects first
 * and then applies the grid shift, while the inverse removes the shift before projecting back. The
 * grid is loaded lazily on the first getCoordsGrid call under the inherited lock and cached in
 * _grid. The class reports itself as a data-file converter and gives the grid file's download
 * location.
 */
package fi.peltevel.coordinateutils.converter.belgium;

import com.google.common.base.Splitter;
import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.common.DataFileConverter;
import fi.peltevel.coordinateutils.converter.Converter;
import fi.peltevel.coordinateutils.converter.common.GridTransformConverter;
import fi.peltevel.coordinateutils.converter.exception.ConversionException;
import fi.peltevel.coordinateutils.converter.exception.ConverterInitializationException;
import fi.peltevel.coordinateutils.converter.proj4.Proj4Converter;
import fi.peltevel.coordinateutils.entity.CoordsGrid;
import fi.peltevel.coordinateutils.utils.UrlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converter for Belgium 1972 / Belgian Lambert 72
 */
public class BelgiumLb72Converter extends GridTransformConverter {
	private static final Logger LOG = LoggerFactory.getLogger(BelgiumLb72Converter.class);
	
	/**
	 * Stays null until a load succeeds; it is read and written only while readDataLock is held.
	 */
	private CoordsGrid _grid;
	
	
	private final String EPSG_31370 = "+proj=lcc +lat_1=51.16666723333333 +lat_2=49.8333339 +lat_0=90 +lon_0=4.367486666666666 +x_0=150000.013 +y_0=5400088.438 +ellps=intl +towgs84=-106.869,52.2978,-103.724,0.3366,-0.457,1.8422,-1.2747 +units=m +no_defs ";
	/**
	 * The same name opens the input stream and keys the map from getDataFileURLs.
	 */
	private final String gridFile="xyGridLb72.dat";
	
	private final Converter proj4Converter;
		
	public BelgiumLb72Converter() throws  ConverterInitializationException {
		super();
		
		// Instance field initialisers run once super() returns, so EPSG_31370 is already set when
		// getProj4Text is called here. A failure in Proj4Converter propagates as
		// ConverterInitializationException.
		this.proj4Converter = new Proj4Converter("EPSG:31370", getProj4Text());
		
	}
	
	/**
	 * Holds one parsed record, because the grid cannot be sized until every record has been read
	 * and its bounds are known.
	 */
	public static class MemoryData{		
		public double northing;
		public double easting;
		public double shiftX;
		public double shiftY;

		private MemoryData() {
		}
	}
	

	/**
	 * 
	 * @param wgs   WGS84 coordinates
	 * @return Lambert 72 Grid coordinates
	 * @throws ConversionException  
	 */
	@Override
	public Coords convertFromWGS84(LatLon wgs) throws ConversionException {
		// The proj4 projection runs first and the grid shift second; convertToWGS84 removes the
		// shift before projecting back.
		return transform(proj4Converter.convertFromWGS84(wgs));
	}

	@Override
	public LatLon convertToWGS84(Coords c) throws ConversionException {
		// The inverse subtracts the shift that convertFromWGS84 added.
		Coords shifted = transform(c);
		// With c.n = 1000 and a shifted value of 1000.4, the result is 2000 - 1000.4 = 999.6,
		// meaning the shift is evaluated at c, not at the unshifted point. The height comes from
		// shifted.
		Coords kkj2 = new Coords(2 * c.n - shifted.n, 2 * c.e - shifted.e, shifted.z);
		return proj4Converter.convertToWGS84(kkj2);
	}

	@Override
	public CoordsGrid getCoordsGrid() throws ConversionException {
		
		// Makes concurrent first callers build the grid only once; unlock sits in finally so an
		// exception cannot leave the lock held.
		readDataLock.lock();
		
		try{
			
			
			// A failed earlier load leaves _grid null, so the next call tries again.
			if(_grid != null) return _grid;

			CoordsGrid grid = new CoordsGrid();

			try(InputStream input = getInputStream(gridFile);
					 BufferedReader b = new BufferedReader(new InputStreamReader(input));
					 ){
								
				List<MemoryData> mem = new ArrayList<>();

				String l = b.readLine();
				while (l!=null) {
					// Splits on single spaces and drops empty pieces, so runs of spaces are
					// tolerated but tabs are not separators.
					Iterator<String> iterator = Splitter.on(" ").omitEmptyStrings().trimResults().split(l).iterator();
					

					// The counter starts at zero on every line, so a record must lie within one
					// line: leftover values short of four are dropped, and a line of eight values
					// gives two records.
					int c = 0;
					double northing = 0.0;
					double easting = 0.0;					
					double shiftX = 0.0;
					double shiftY = 0.0;

					// each record is four values: easting, northing, shiftY, shiftX
					while (iterator.hasNext()){
						String dat = iterator.next();
						switch (c){
							case 0: easting = Double.parseDouble(dat); break;
							case 1: northing = Double.parseDouble(dat); break;								
							case 2: shiftY = Double.parseDouble(dat); break;
							case 3: shiftX = Double.parseDouble(dat); break;								
						}							
						c++;
						if (c==4){
					   		MemoryData newData = new MemoryData();
						    newData.northing = northing;
							newData.easting = easting;
							newData.shiftX = shiftX;
							newData.shiftY = shiftY;
			                mem.add(newData);
						
							c=0;
						}
					}

					l=b.readLine();

				}

				double maxNorthing = Double.MIN_VALUE;
				double minNorthing = Double.MAX_VALUE;
				double maxEasting  = Double.MIN_VALUE;
				double minEasting  = Double.MAX_VALUE;
				double nStep = 0;
				double eStep = 0;

				BigDecimal lastNorthing = null;
				BigDecimal lastEasting = null;				

				for (MemoryData data:mem){

		            if (data.northing < minNorthing){
		            	minNorthing = data.northing;
		            }

		            if (data.northing > maxNorthing){
		            	maxNorthing = data.northing;
		            }
        
		            if (data.easting < minEasting){
		            	minEasting = data.easting;
		            }

		            if (data.easting > maxEasting){
		            	maxEasting = data.easting;
		            }

					// Each step is the gap between the first record's value and the first later
					// value that differs; for example northings 1000, 1000, 975 give an nStep of
					// 25. BigDecimal.valueOf works on each double's decimal form, so the
					// difference stays exact.
					if (nStep==0){
						
						BigDecimal n = BigDecimal.valueOf(data.northing);
						
						if (lastNorthing == null)
							lastNorthing = n;
						else if (lastNorthing.compareTo(n) != 0)
							nStep = lastNorthing.subtract(n).abs().doubleValue();
					}
						

					if (eStep==0){
						
						BigDecimal e =BigDecimal.valueOf(data.easting); 
						if (lastEasting == null)
							lastEasting = e;
						else if (lastEasting.compareTo(e) != 0)
							eStep = lastEasting.subtract(e).abs().doubleValue();
							
					}
						

				}
				
				grid.initialize(minNorthing, maxNorthing ,  minEasting,   maxEasting,   nStep,   eStep);
			

				for (MemoryData data:mem){
					double northing = data.northing;
					double easting = data.easting;
					double shiftX = data.shiftX;
					double shiftY = data.shiftY;

					// Rows count down from the northernmost line and columns count up from the
					// westernmost; for example maxNorthing 1000, northing 900 and a step of 50
					// give i = 2. The added 0.0001 keeps a quotient such as 1.99999 from
					// truncating to 1.
					int i = (int)((maxNorthing - northing + 0.0001) / grid.nStep);
					int j = (int)(( easting - minEasting+ 0.0001) / grid.eStep);				
					// The first index is the easting column and the second the northing row; slot
					// 0 holds shiftX and slot 1 holds shiftY. A repeated coordinate pair
					// overwrites the earlier one.
					grid.grid[j][i][0] = (float)shiftX;
					grid.grid[j][i][1] = (float)shiftY;
				}
				
			} catch (IOException | RuntimeException ex) {
				// I/O failures and runtime errors are wrapped, including NumberFormatException
				// from a bad value and an array index out of range.
				throw new ConversionException(ex);
			}
			
			// The grid is assigned only after it is fully built, so a partial grid is never
			// cached.
			_grid = grid;
			
			return _grid;			
		
		}finally{
			readDataLock.unlock();
		}
	}

   @Override
   public Map<String,URL> getDataFileURLs(){
      Map<String,URL> map = new HashMap<>(1);
      map.put(gridFile, UrlUtils.getHeightSystemUrl("be",gridFile)) ;       
      return map;
   }

   @Override
   public DataFileConverter getDataFileConverter() {
      // Returning this is possible only because the class is itself a DataFileConverter, which
      // matches isDataFileConverter returning true.
      return this;
   }

	/**
	 * The same text builds proj4Converter in the constructor.
	 */
	@Override
	public final String getProj4Text() {
		return EPSG_31370 ;
	}

   @Override
   public boolean isDataFileConverter() {
      return true;
   }
	
}
