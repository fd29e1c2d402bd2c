package fi.peltevel.coordinateutils.heightconverter;

import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.common.DataFileConverter;
import fi.peltevel.coordinateutils.heightconverter.exception.HeightConverterException;

/**
 * Gives the geoid height of a height system at a WGS84 point: the height in the system is the
 * ellipsoidal height minus the geoid height.
 */
public interface HeightConverter extends DataFileConverter {

  /**
   * @param c WGS84 coordinates, with the ellipsoidal height as elevation where the converter needs it
   * @return geoid height in metres
   * @throws HeightConverterException if the data could not be read
   */
  double getGeoidHeight(LatLon c) throws HeightConverterException;

}
