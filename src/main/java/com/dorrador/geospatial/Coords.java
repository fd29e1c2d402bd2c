package com.dorrador.geospatial;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * <p>
 * класс координат.</p>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Coords implements CoordsGeometry, Comparable<Coords>, Serializable {

  public static final long serialVersionUID = 5L; // NOSONAR

  /**
   * <p>
   * координаты: n - северное направление, e - направление на восток, z -
   * вертикальная ось.</p>
   */
  public double n = 0, e = 0, z = 0;

  /**
   * <p>
   * создает экземпляр объекта координат, со значениями всех осей равными
   * нулю.</p>
   */
  public Coords() {
  }

  /**
   * <p>
   * создает экземпляр объекта координат, с горизонтальными координатами из
   * coords и значением d для вертикальной оси.</p>
   *
   * @param coords
   * @param d
   */
  public Coords(Coords coords, double d) {
    // Copies only the horizontal values from the source; the vertical value is taken from d.
    n = coords.getN();
    e = coords.getE();
    z = d;
  }

  @JsonIgnore
  public double getLength() {
    // Distance from the origin over all three axes; for (3, 4, 0) the result is 5.
    return Math.sqrt(Math.pow(e, 2)
            + Math.pow(n, 2)
            + Math.pow(z, 2));
  }

  /**
   * <p>
   * создает экземпляр объекта координат, с заданными значениями n, e для
   * горизонтальных координат и z для вертикальной оси.</p>
   *
   * @param n - значение оси север
   * @param e - значения оси восток
   * @param z - значение вертикальной оси
   */
  public Coords(double n, double e, double z) {
    this.n = n;
    this.e = e;
    this.z = z;
  }

  /**
   * <p>
   * создает экземпляр объекта координат, с заданными значениями n, e для
   * горизонтальных координат и нулевым значением для вертикальной оси.</p>
   *
   * @param n - значение оси север
   * @param e - значения оси восток
   */
  public Coords(double n, double e) {
    this.n = n;
    this.e = e;
  }

  public Coords(Coords coords) {
    n = coords.getN();
    e = coords.getE();
    z = coords.getZ();
  }

  /**
   * <p>
   * возвращает результат проверки соответствия координат возвращает true, если
   * удовлетворяются следующие условия: <br/> в аргументе не равным null
   * является объект класса Coords <br/> значения элементов в строго ( не
   * учитывая допуск) соответствует критериям.</p>
   *
   * @param obj - аргумент проверки
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    final Coords other = (Coords) obj;
    // Comparing bit patterns keeps equals consistent with hashCode: NaN equals NaN, while 0.0 and
    // -0.0 differ, unlike the == operator.
    if (Double.doubleToLongBits(this.n) != Double.doubleToLongBits(other.n)) {
      return false;
    }
    if (Double.doubleToLongBits(this.e) != Double.doubleToLongBits(other.e)) {
      return false;
    }
    return Double.doubleToLongBits(this.z) == Double.doubleToLongBits(other.z);
  }

  @Override
  @JsonIgnore
  public CoordsBounds getBounds() {
    CoordsBounds bounds = new CoordsBounds();
    bounds.extend(this);
    return bounds;
  }

  @Override
  @JsonIgnore
  public Dimension getDimension() {
    return Dimension.POINT;
  }

  /**
   * <p>
   * возвращает значение оси запад - восток.</p>
   *
   * @return значение восточной координаты.
   */
  public double getE() {
    return e;
  }

  /**
   * <p>
   * возвращает значение оси юг - север.</p>
   *
   * @return значение северной координаты.
   */
  public double getN() {
    return n;
  }

  @Override
  @JsonIgnore
  public boolean isClosed() {
    return false;
  }

  @Override
  @JsonIgnore
  public boolean isEmpty() {
    return false;
  }

  /**
   * <p>
   * возвращает значение вертикальной оси: без определенной ориентации.</p>
   *
   * @return значение вертикальной оси.
   */
  public double getZ() {
    return z;
  }

  @Override
  public int hashCode() {
    int hash = 3;
    // Folds the high and low 32 bits of each axis into the hash, the same fold Double.hashCode
    // uses, so equal bit patterns give equal hashes.
    hash = 23 * hash + (int) (Double.doubleToLongBits(this.n) ^ (Double.doubleToLongBits(this.n) >>> 32));
    hash = 23 * hash + (int) (Double.doubleToLongBits(this.e) ^ (Double.doubleToLongBits(this.e) >>> 32));
    hash = 23 * hash + (int) (Double.doubleToLongBits(this.z) ^ (Double.doubleToLongBits(this.z) >>> 32));
    return hash;
  }

  /**
   * <p>
   * устанавливает значение для оси запад - восток.</p>
   *
   * @param e
   *
   * @return данный экземпляр объекта
   */
  public Coords setE(double e) {
    this.e = e;
    return this;
  }

  /**
   * <p>
   * устанавливает значение для оси юг - север.</p>
   *
   * @param n
   *
   * @return данный экземпляр объекта
   */
  public Coords setN(double n) {
    this.n = n;
    return this;
  }

  /**
   * <p>
   * устанавливает значение для вертикальной оси: без ориентации.</p>
   *
   * @param z
   *
   * @return данный экземпляр объекта
   */
  public Coords setZ(double z) {
    this.z = z;
    return this;
  }

  @Override
  public String toString() {
    // The US symbols force a dot separator whatever the default locale, so the text stays valid
    // JSON; the pattern keeps three decimals and drops a leading zero, so 0.5 prints as ".500".
    DecimalFormat df = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US));
    return "{\"n\":" + df.format(n) + ", \"e\":" + df.format(e) + ", \"z\":" + df.format(z) + "}";
  }

  @Override
  public int compareTo(Coords o) {
    // Null sorts before every point; otherwise the order is north, then east, then vertical.
    if (o == null) {
      return 1;
    }
    // Double.compare gives a total order, placing NaN above every other value and -0.0 below 0.0.
    int compare = Double.compare(this.n, o.n);
    if (compare == 0) {
      compare = Double.compare(this.e, o.e);
      if (compare == 0) {
        compare = Double.compare(this.z, o.z);
      }
    }
    return compare;
  }
}
