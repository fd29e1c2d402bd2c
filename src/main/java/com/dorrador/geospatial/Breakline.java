/*
 * Holds an ordered list of Coords as an open line, with properties inherited from
 * PropsCoordsGeometry. Points are added one by one or appended from another line, and the bounding
 * box is rebuilt from the list each time it is asked for.
 */
package com.dorrador.geospatial;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Breakline extends PropsCoordsGeometry implements Serializable {

  public static final long serialVersionUID = 6L; // NOSONAR

  /**
   * список координат.
   */
  private List<Coords> coordinates = new ArrayList<>(10); // NOSONAR

  public Breakline() {
  }

  public void addCoords(Coords coords) {
    coordinates.add(coords);
  }

  public void concat(Breakline breakline) {
    // A null argument is ignored; otherwise its points are appended in order after the existing
    // ones.
    if (breakline != null) {
      getCoordinates().addAll(breakline.getCoordinates());
    }
  }

  @Override
  @JsonIgnore
  public CoordsBounds getBounds() {
    // Recomputed on every call, so an empty list gives an empty bounds object.
    CoordsBounds bounds = new CoordsBounds();
    bounds.extend(coordinates);
    return bounds;
  }

  /**
   * <p>
   * координаты</p>
   */
  public List<Coords> getCoordinates() {
    return coordinates;
  }

  @Override
  @JsonIgnore
  public Dimension getDimension() {
    return Dimension.LINE;
  }

  @Override
  @JsonIgnore
  public boolean isClosed() {
    return false;
  }

  @Override
  @JsonIgnore
  public boolean isEmpty() {
    return coordinates.isEmpty();
  }

  public void setCoordinates(List<Coords> coordinates) {
    this.coordinates = coordinates;
  }

  @Override
  public String toString() {
    return "Breakline{" + "coords=" + coordinates + ", props=" + getProps() + '}';
  }

  /**
   * <p>
   * констуктор копирования.</p>
   *
   * @param breakLine
   */
  public Breakline(List<Coords> breakLine) {
    // Copies the list, so later changes to the argument list don't affect this line, but the
    // Coords objects are shared; a null argument throws.
    coordinates = new ArrayList<>(breakLine);
  }
}
