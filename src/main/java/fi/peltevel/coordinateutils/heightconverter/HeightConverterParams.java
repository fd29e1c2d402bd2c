package fi.peltevel.coordinateutils.heightconverter;

import java.io.Serializable;

/**
 * Options of a height converter.
 */
public class HeightConverterParams implements Serializable {

  /**
   * Fixed so the serialized form stays readable across compatible changes to this class.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Height subtracted from every geoid height, or null for none.
   */
  public Double falseHeight;
}
