package fi.peltevel.coordinateutils.converter;

import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.common.DataFileConverter;
import fi.peltevel.coordinateutils.converter.exception.ConversionException;
import fi.peltevel.coordinateutils.converter.exception.ConverterHasNoProj4Exception;

import java.io.Serializable;

/**
 * Converter objects are used to transform EPSG:4326 (WGS84 coordinate system) coordinates to some another system and vice versa
 * 
 */
public interface  Converter extends Serializable {


  /**
   * Converts from EPSG:4326 coordinates to this converter's system.
   */
  Coords convertFromWGS84(LatLon wgs) throws ConversionException;
  LatLon convertToWGS84(Coords c) throws ConversionException;
  /**
   * When true, getDataFileConverter returns the object that lists the remote data files this
   * converter needs.
   */
  boolean isDataFileConverter();
  DataFileConverter getDataFileConverter();
  /**
   * 
   * @return  proj4text
   * @throws ConverterHasNoProj4Exception if the converter has no proj4 text
   */
  String getProj4Text() throws ConverterHasNoProj4Exception;
    
}
