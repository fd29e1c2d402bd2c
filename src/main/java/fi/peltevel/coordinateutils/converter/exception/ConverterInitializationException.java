package fi.peltevel.coordinateutils.converter.exception;

import fi.peltevel.coordinateutils.exception.CoordinateConversionException;

/**
 * This exception is thrown when, for any reason, a converter could not be instantiated.
 */
public class ConverterInitializationException extends CoordinateConversionException {

	/** {@inheritDoc}. */
	public ConverterInitializationException() {
		// Signals that a converter could not be built, for example because its proj4 setup failed.
		super();
	}

	/** {@inheritDoc}. */
	public ConverterInitializationException(final String message) {
		super(message);
	}

	/** {@inheritDoc}. */
	public ConverterInitializationException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/** {@inheritDoc}. */
	public ConverterInitializationException(final Throwable cause) {
		super(cause);
	}

}
