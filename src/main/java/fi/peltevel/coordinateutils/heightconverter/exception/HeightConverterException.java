/*
 * Signals a failure in height conversion, such as an I/O or parse error while loading grid data.
 * It extends CoordinateConversionException, so handlers for that type also catch it.
 */
package fi.peltevel.coordinateutils.heightconverter.exception;

import fi.peltevel.coordinateutils.exception.CoordinateConversionException;

public class HeightConverterException extends CoordinateConversionException {

  public HeightConverterException() {
    super();
  }

  public HeightConverterException(String message) {
    super(message);
  }

  public HeightConverterException(String message, Throwable cause) {
    super(message, cause);
  }

  public HeightConverterException(Throwable cause) {
    super(cause);
  }
}
