package com.dorrador.geospatial;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class LatLon implements LatLonGeometry, Comparable<LatLon>, Serializable {

  public static final long serialVersionUID = 5L; // NOSONAR

  /**
   * Широта (градусы).
   */
  private double lat = 0;
  /**
   * Долгота (градусы).
   */
  private double lon = 0;
  /**
   * Высота над уровнем моря.
   */
  private double elevation = 0;

  /**
   * Создает LatLon со всеми нулевыми значениями.
   */
  public LatLon() {
  }

  /**
   * Создает LatLon с заданными lat, lon, и elevation значениями.
   *
   * @param lat широта
   * @param lon долгота
   * @param z высота над уровнем моря
   */
  public LatLon(double lat, double lon, double z) {
    this.lat = lat;
    this.lon = lon;
    this.elevation = z;
  }

  /**
   * Создает экземпляр LatLon, со значениями широты и долготы и нулевым значением
   * высоты над уровнем моря.
   *
   * @param lat широта
   * @param lon долгота
   */
  public LatLon(double lat, double lon) {
    this.lat = lat;
    this.lon = lon;
  }

  /**
   * создает экземпляр LatLon, на основе значений из заданных источника.
   *
   * @param c источник значений.
   */
  public LatLon(LatLon c) {
    // A null source throws; the copy shares nothing with it, since all fields are primitives.
    lat = c.getLat();
    lon = c.getLon();
    elevation = c.getElevation();
  }

  /**
   * создает экземпляр LatLon, на основе значений из заданных источника, с
   * заданным значением высоты над уровнем моря.
   *
   * @param c источник значений.
   * @param e высота над уровнем моря.
   */
  public LatLon(LatLon c, double e) {
    lat = c.getLat();
    lon = c.getLon();
    elevation = e;
  }

  /**
   * Возвращает значение высоты над уровнем моря.
   *
   * @return значение высоты над уровнем моря.
   */
  public double getElevation() {
    return elevation;
  }

  /**
   * Возвращает значение широты.
   *
   * @return значение широты.
   */
  public double getLat() {
    return lat;
  }

  /**
   * Возвращает значение долготы.
   *
   * @return число (долгота).
   */
  public double getLon() {
    return lon;
  }

  /**
   * Устанавливает значение высоты над уровнем моря.
   *
   * @param elevation - значение высоты над уровнем моря.
   */
  public void setElevation(double elevation) {
    this.elevation = elevation;
  }

  /**
   * Устанавливает значение широты.
   *
   * @param lat - число (широта).
   */
  public void setLat(double lat) {
    this.lat = lat;
  }

  /**
   * Устанавливает значение долготы.
   *
   * @param lon - число (долгота).
   */
  public void setLon(double lon) {
    this.lon = lon;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("LatLon")
            .append("{lat=")
            .append(lat)
            .append(", lon=")
            .append(lon)
            .append(", elevation=")
            .append(elevation)
            .append("}");
    return sb.toString();
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null) {
      return false;
    }
    if (getClass() != object.getClass()) {
      return false;
    }
    final LatLon other = (LatLon) object;
    // Bit-pattern comparison matches hashCode, so NaN equals NaN while 0.0 and -0.0 differ.
    if (Double.doubleToLongBits(this.lat) != Double.doubleToLongBits(other.lat)) {
      return false;
    }
    if (Double.doubleToLongBits(this.lon) != Double.doubleToLongBits(other.lon)) {
      return false;
    }
    return Double.doubleToLongBits(this.elevation) == Double.doubleToLongBits(other.elevation);
  }

  @Override
  public int hashCode() {
    int hash = 5;
    // Each field contributes its high and low 32 bits folded together, so equal bit patterns
    // always hash alike.
    hash = 19 * hash + (int) (Double.doubleToLongBits(this.lat) ^ (Double.doubleToLongBits(this.lat) >>> 32));
    hash = 19 * hash + (int) (Double.doubleToLongBits(this.lon) ^ (Double.doubleToLongBits(this.lon) >>> 32));
    hash = 19 * hash + (int) (Double.doubleToLongBits(this.elevation) ^ (Double.doubleToLongBits(this.elevation) >>> 32));
    return hash;
  }

  @JsonIgnore
  @Override
  public LatLonBounds getBounds() {
    // A point's bounds is a zero-size zone at the point; elevation is not kept, because the zone
    // has no vertical limits.
    LatLonBounds bounds = new LatLonBounds();
    bounds.extend(this);
    return bounds;
  }

  @JsonIgnore
  @Override
  public Dimension getDimension() {
    return Dimension.POINT;
  }

  @JsonIgnore
  @Override
  public boolean isEmpty() {
    return false;
  }

  @JsonIgnore
  @Override
  public boolean isClosed() {
    return false;
  }

  @Override
  public int compareTo(LatLon o) {
    if (o == null) {
      return 1;
    }
    // Ordering starts with longitude, then latitude, then elevation, unlike Coords, which starts
    // with the north axis.
    int compare = Double.compare(getLon(), o.getLon());
    if (compare == 0) {
      compare = Double.compare(getLat(), o.getLat());
      if (compare == 0) {
        compare = Double.compare(getElevation(), o.getElevation());
      }
    }
    return compare;
  }
}
