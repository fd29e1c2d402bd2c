package com.dorrador.geospatial;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LatLonBounds implements LatLonGeometry, Serializable {

  public static final long serialVersionUID = 5L; // NOSONAR

  /**
   * Значения северного, восточного, южного и западного краев прямоугольной
   * зоны в градусах.
   */
  private double northLat, eastLon, southLat, westLon;

  /**
   * Признак пустоты - прямоугольник не имеет границ.
   */
  private boolean empty = true;

  public LatLonBounds() {
  }

  /**
   * Расширяет прямоугольную зону так, чтобы она включала заданную точку.
   *
   * @param loc
   */
  public void extend(LatLon loc) {
    if (loc == null) {
      return;
    }
    // The first point sets all four edges; before that, the edge values are meaningless.
    if (empty) {
      empty = false;
      setNorthLat(loc.getLat());
      setSouthLat(loc.getLat());
      setEastLon(loc.getLon());
      setWestLon(loc.getLon());
    } else {
      if (loc.getLat() > getNorthLat()) {
        setNorthLat(loc.getLat());
      }
      if (loc.getLat() < getSouthLat()) {
        setSouthLat(loc.getLat());
      }
      // Longitude is compared as a plain number, so a zone is never wrapped across the 180
      // meridian.
      if (loc.getLon() > getEastLon()) {
        setEastLon(loc.getLon());
      }
      if (loc.getLon() < getWestLon()) {
        setWestLon(loc.getLon());
      }
    }
  }

  /**
   * Возвращает точку центра зоны.
   *
   * @return центр зоны или null, если зона пуста.
   */
  public LatLon getCenterPoint() {
    if (empty) {
      return null;
    }
    // высота не вычисляется, задается 0
    return new LatLon((getSouthLat() + getNorthLat()) / 2, (getWestLon() + getEastLon()) / 2, 0);

  }

  @Override
  @JsonIgnore
  public Dimension getDimension() {
    return Dimension.AREA;
  }

  /**
   * Служба, полученияя значения восточной границы зоны.
   *
   * @return значение восточной границы.
   */
  public double getEastLon() {
    return eastLon;
  }

  /**
   * Служба, полученияя значения северной границы зоны.
   *
   * @return значение северной границы.
   */
  public double getNorthLat() {
    return northLat;
  }

  /**
   * Служба, полученияя значения южной границы зоны.
   *
   * @return значение южной границы.
   */
  public double getSouthLat() {
    return southLat;
  }

  /**
   * Служба, полученияя значения западной границы зоны.
   *
   * @return значение западной границы.
   */
  public double getWestLon() {
    return westLon;
  }

  @Override
  @JsonIgnore
  public boolean isClosed() {
    return true;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final LatLonBounds other = (LatLonBounds) obj;
    if (Double.doubleToLongBits(this.northLat) != Double.doubleToLongBits(other.northLat)) {
      return false;
    }
    if (Double.doubleToLongBits(this.southLat) != Double.doubleToLongBits(other.southLat)) {
      return false;
    }
    if (Double.doubleToLongBits(this.eastLon) != Double.doubleToLongBits(other.eastLon)) {
      return false;
    }
    if (Double.doubleToLongBits(this.westLon) != Double.doubleToLongBits(other.westLon)) {
      return false;
    }
    // The empty flag also takes part, so an empty zone never equals a set zone at (0,0,0,0).
    return this.empty == other.empty;
  }

  @Override
  public int hashCode() {
    int hash = 3;
    hash = 97 * hash + (int) (Double.doubleToLongBits(this.northLat) ^ (Double.doubleToLongBits(this.northLat) >>> 32));
    hash = 97 * hash + (int) (Double.doubleToLongBits(this.southLat) ^ (Double.doubleToLongBits(this.southLat) >>> 32));
    hash = 97 * hash + (int) (Double.doubleToLongBits(this.eastLon) ^ (Double.doubleToLongBits(this.eastLon) >>> 32));
    hash = 97 * hash + (int) (Double.doubleToLongBits(this.westLon) ^ (Double.doubleToLongBits(this.westLon) >>> 32));
    hash = 97 * hash + (this.empty ? 1 : 0);
    return hash;
  }

  /**
   * Проверяет признак пустоты - прямоугольник может не иметь границ заданных
   * значениями.
   *
   * @return true результат проверки
   */
  @Override
  public boolean isEmpty() {
    return empty;
  }

  /**
   * Служба установки значения восточной границы зоны.
   *
   * @param eastLon - значение восточной границы.
   */
  public void setEastLon(double eastLon) {
    this.eastLon = eastLon;
  }

  @Deprecated
  public void setEmpty(boolean empty) {
    this.empty = empty;
  }

  /**
   * Служба установки значения северной границы зоны.
   *
   * @param northLat - значение северной границы.
   */
  public void setNorthLat(double northLat) {
    this.northLat = northLat;
  }

  /**
   * Служба установки значения южной границы зоны.
   *
   * @param southLat - значение южной границы.
   */
  public void setSouthLat(double southLat) {
    this.southLat = southLat;
  }

  /**
   * Служба установки значения западной границы зоны.
   *
   * @param westLon - значение западной границы.
   */
  public void setWestLon(double westLon) {
    this.westLon = westLon;
  }

  /**
   * Расширяет прямоугольник до размеров, охватывающих исходную и приемную
   * геометрические зоны.
   *
   * @param zone
   */
  public void extend(LatLonBounds zone) {
    if (zone == null || zone.isEmpty()) {
      return;
    }
    // Extending by the south-west and north-east corners covers the whole zone, since each corner
    // moves only the edges it holds.
    extend(new LatLon(zone.southLat, zone.westLon));  // точка запада - юга зоны
    extend(new LatLon(zone.northLat, zone.eastLon));

  }

  @Override
  @JsonIgnore
  public LatLonBounds getBounds() {
    // Returns this instance, so changes to the result change this zone.
    return this;
  }
}
