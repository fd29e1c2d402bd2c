package com.dorrador.geospatial;

/*
 * Геометрические объекты подразделяются на пустые, точечные, одномерные и двухмерные.
 */
public interface Geometry {

  /**
   * <p>
   * размерность геометрического объекта.</p>
   */
  public static enum Dimension {

    /**
     * <p>
     * признак пустого множества.</p>
     */
    EMPTY,
    /**
     * <p>
     * признак одноточечного множества.</p>
     */
    POINT,
    /**
     * <p>
     * признак одномерного множества.</p>
     */
    LINE,
    /**
     * <p>
     * признак двухмерного множества.</p>
     */
    AREA
  }

  /**
   * <p>
   * возвращает размерность объекта.</p>
   *
   * @return значение размерности.
   */
  Dimension getDimension();

  /**
   * <p>
   * проверяет пустоту объекта.</p>
   *
   * @return result   true, if geometry is empty
   */
  boolean isEmpty();

  /**
   * <p>
   * проверяет замкнутость объекта.</p>
   *
   * @return result   true, if geometry is closed
   */
  boolean isClosed();

}
