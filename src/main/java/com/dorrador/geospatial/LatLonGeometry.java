package com.dorrador.geospatial;

public interface LatLonGeometry extends Geometry {

  /**
   * <p>
   * формирует параметры прямоугольной зоны.</p>
   *
   * @return - параметры прямоугольной зоны.
   */
  LatLonBounds getBounds();
}
