/*
 * Represents a line segment by two Coords endpoints, either of which may be null. Its bounding box
 * covers whichever endpoints are set, because CoordsBounds skips null points.
 */
package com.dorrador.geospatial;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class LineSegment implements CoordsGeometry, Serializable {

  public static final long serialVersionUID = 5L; // NOSONAR

  private Coords coords1, coords2;

  /**
   * <p>
   * конструктор экземпляра line segment.</p>
   *
   */
  public LineSegment() {
  }

  @JsonIgnore
  @Override
  public CoordsBounds getBounds() {
    CoordsBounds bounds = new CoordsBounds();
    bounds.extend(coords1);
    bounds.extend(coords2);
    return bounds;
  }

  public Coords getCoords1() {
    return coords1;
  }

  public Coords getCoords2() {
    return coords2;
  }

  @JsonIgnore
  @Override
  public Dimension getDimension() {
    return Dimension.LINE;
  }

  @JsonIgnore
  @Override
  public boolean isClosed() {
    return false;
  }

  @JsonIgnore
  @Override
  public boolean isEmpty() {
    // With exactly one endpoint set, the segment is not empty, and its bounds shrink to that
    // single point.
    return coords1 == null && coords2 == null;
  }

  public void setCoords1(Coords coords1) {
    this.coords1 = coords1;
  }

  public void setCoords2(Coords coords2) {
    this.coords2 = coords2;
  }

  public LineSegment(Coords coords1, Coords coords2) {
    this.coords1 = coords1;
    this.coords2 = coords2;
  }

}
