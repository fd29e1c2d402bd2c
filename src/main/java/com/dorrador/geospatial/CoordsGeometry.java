package com.dorrador.geospatial;

public interface CoordsGeometry extends Geometry {

  /**
   * <p>
   * формирует параметры прямоугольной зоны.</p>
   *
   * @return - параметры прямоугольной зоны.
   */
  CoordsBounds getBounds();
}
