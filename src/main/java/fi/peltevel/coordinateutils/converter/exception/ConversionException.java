package fi.peltevel.coordinateutils.converter.exception;

import fi.peltevel.coordinateutils.exception.CoordinateConversionException;

/**
 * This exception is thrown if the application has a problem performing coordinate conversion.
 */
public class ConversionException extends CoordinateConversionException {

	/** {@inheritDoc}. */
	public ConversionException() {
		// Signals a failed conversion of a coordinate or of the data a converter needs.
		super();
	}

	/** {@inheritDoc}. */
	public ConversionException(final String message) {
		super(message);
	}

	/** {@inheritDoc}. */
	public ConversionException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/** {@inheritDoc}. */
	public ConversionException(final Throwable cause) {
		super(cause);
	}

}
