package fi.peltevel.coordinateutils.heightconverter.finland;

import fi.peltevel.coordinateutils.heightconverter.HeightConverterParams;

/**
 * Implements height conversion for the Finnish N2000 height system. This class
 * requires data file FIN2005N00_block.asc.
 */
public class N2000HeightConverter extends FinHeightConverter {

  private static final long serialVersionUID = 1L;

  /**
   * Shared name: it is the key in the data file map and part of the download URL.
   */
  private static final String GRID_FILE = "FIN2005N00_block.asc";

  public N2000HeightConverter(HeightConverterParams params) {
    super(params);
  }

  @Override
  public String getGridFileName() {
    return GRID_FILE;
  }
}
