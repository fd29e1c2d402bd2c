package com.dorrador.geospatial;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Collection;

/**
 * <p>
 * плоская прямоугольная зона.</p>
 */
public class CoordsBounds implements CoordsGeometry, Serializable {

  public static final long serialVersionUID = 5L; // NOSONAR

  /**
   * <p>
   * значения северного, восточного, южного и западного краев прямоугольной
   * зоны, а также наибольшая и наименьшая высоты.</p>
   */
  public double n, e, s, w, zmax, zmin;

  /**
   * <p>
   * признак пустоты: прямоугольную зона не имеет границ.</p>
   */
  private boolean empty = true;

  /**
   * создает пустую зону.
   */
  public CoordsBounds() {
  }

  /**
   * <p>
   * расширяет границы прямоугольной зоны так, чтобы она охватывала границы
   * всех заданных геометрических объектов.</p>
   *
   * @param geoms
   */
  public void extend(Collection<? extends CoordsGeometry> geoms) {
    if (geoms != null) {
      for (CoordsGeometry g : geoms) {
        // Each element must be non-null, since its bounds are read without a check; a null
        // collection is ignored.
        extend(g.getBounds());
      }
    }
  }

  @Override
  @JsonIgnore
  public Dimension getDimension() {
    return Dimension.AREA;
  }

  /**
   * возвращает значение восточной границы.
   * <p>
   * @return значение восточной границы.
   */
  public double getE() {
    return e;
  }

  /**
   * возвращает значение северной границы.
   * <p>
   * @return значение северной границы.
   */
  public double getN() {
    return n;
  }

  /**
   * возвращает значение южной границы.
   * <p>
   * @return значение южной границы.
   */
  public double getS() {
    return s;
  }

  /**
   * возвращает значение западной границы.
   * <p>
   * @return значение западной границы.
   */
  public double getW() {
    return w;
  }

  public double getZmax() {
    return zmax;
  }

  public double getZmin() {
    return zmin;
  }

  /**
   * Проверяет признак незаданности границ.
   *
   * @return true если границы зоны не заданы.
   */
  @JsonIgnore(false)
  @Override
  public boolean isEmpty() {
    return empty;
  }

  /**
   * <p>
   * проверяет принадлежность точки данной прямоугольной зоне на плоскости
   * (включая границы).</p>
   *
   * @param c точная позиция.
   *
   * @return результат тестирования принадлежности заданной точки тестируемой
   * области: значение true, если точка принадлежит зоне, иначе - false.
   */
  @JsonIgnore
  public boolean isInside2d(Coords c) {
    // An empty zone contains no point; the test is on the plane only and includes the edges.
    if (empty || c == null) {
      return false;
    }
    return c.getE() <= e && c.getE() >= w
            && c.getN() <= n && c.getN() >= s;
  }

  /**
   * Служба тестирования пересечения с заданным прямоугольником.
   *
   * @param zone
   */
  @JsonIgnore
  public boolean overlaps2d(CoordsBounds zone) {
    // Edges use strict comparison, so zones that only touch along a side or at a corner do not
    // overlap, unlike isInside2d, which counts edges as inside.
    if (isEmpty() || zone == null || zone.isEmpty()) {
      return false;
    }
    boolean we = w < zone.e; // левее восточной границы тестируемой
    boolean ew = e > zone.w; // правее западной границы тестируемой
    boolean sn = n > zone.s; // выше южной границы тестируемой
    boolean ns = s < zone.n; // ниже северной границы тестируемой
    return we && ew && sn && ns;
  }

  /**
   * устанавливает значение восточной границы.
   *
   * @param e
   */
  public void setE(double e) {
    this.e = e;
  }

  /**
   * устанавливает признак отсутствия границ.
   *
   * @param empty
   */
  @Deprecated
  public void setEmpty(boolean empty) {
    this.empty = empty;
  }

  /**
   * устанавливает значение северной границы.
   *
   * @param n
   */
  public void setN(double n) {
    this.n = n;
  }

  /**
   * устанавливает значение южной границы.
   *
   * @param s
   */
  public void setS(double s) {
    this.s = s;
  }

  /**
   * устанавливает значение западной границы.
   *
   * @param w
   */
  public void setW(double w) {
    this.w = w;
  }

  public void setZmax(double zmax) {
    this.zmax = zmax;
  }

  public void setZmin(double zmin) {
    this.zmin = zmin;
  }

  @Override
  public String toString() {
    if (empty) {
      return "CoordsBounds{" + "empty=" + empty + '}';
    } else {
      return "CoordsBounds{" + "n=" + n + ", e=" + e + ", s=" + s + ", w=" + w + ", zmax=" + zmax + ", zmin=" + zmin + ", empty=" + empty + '}';
    }
  }

  /* расширяет прямоугольную область так, чтобы она включала заданную точку. */
  public void extend(Coords c) {
    if (c == null) {
      return;
    }
    // The first point becomes a zero-size zone; until then the edge fields hold no meaningful
    // values and must not be compared.
    if (empty) {
      empty = false;
      setN(c.getN());
      setE(c.getE());
      setS(c.getN());
      setW(c.getE());
      setZmax(c.getZ());
      setZmin(c.getZ());
    } else {
      // Each axis is checked on its own, so one point can move several edges at once.
      if (c.getN() > getN()) {
        setN(c.getN());
      }
      if (c.getN() < getS()) {
        setS(c.getN());
      }
      if (c.getE() > getE()) {
        setE(c.getE());
      }
      if (c.getE() < getW()) {
        setW(c.getE());
      }
      if (c.getZ() > getZmax()) {
        setZmax(c.getZ());
      }
      if (c.getZ() < getZmin()) {
        setZmin(c.getZ());
      }
    }
  }

  /**
   * расширяет прямоугольную область до размеров исходной и приемной зон.
   *
   * @param bounds
   */
  public void extend(CoordsBounds bounds) {
    // Empty or null zones are skipped, so merging never widens the box with meaningless zero
    // edges.
    if (bounds == null || bounds.isEmpty()) {
      return;
    }
    if (empty) {
      empty = false;
      setN(bounds.getN());
      setE(bounds.getE());
      setS(bounds.getS());
      setW(bounds.getW());
      setZmax(bounds.getZmax());
      setZmin(bounds.getZmin());
    } else {
      if (bounds.getN() > getN()) {
        setN(bounds.getN());
      }
      if (bounds.getS() < getS()) {
        setS(bounds.getS());
      }
      if (bounds.getE() > getE()) {
        setE(bounds.getE());
      }
      if (bounds.getW() < getW()) {
        setW(bounds.getW());
      }
      if (bounds.getZmax() > getZmax()) {
        setZmax(bounds.getZmax());
      }
      if (bounds.getZmin() < getZmin()) {
        setZmin(bounds.getZmin());
      }
    }
  }

  @Override
  @JsonIgnore
  public CoordsBounds getBounds() {
    // Returns this instance, not a copy, so extending the result changes this zone.
    return this;
  }

  @Override
  @JsonIgnore
  public boolean isClosed() {
    return true;
  }
}
