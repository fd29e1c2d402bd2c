package fi.peltevel.coordinateutils.converter.exception;

import fi.peltevel.coordinateutils.exception.CoordinateConversionException;

/**
 * This exception is thrown when the converter has no Proj4 definition.
 */
public class ConverterHasNoProj4Exception extends CoordinateConversionException {

	/** {@inheritDoc}. */
	public ConverterHasNoProj4Exception() {
		// Thrown by converters that cannot describe themselves as a single proj4 text, such as the
		// VVJ converters.
		super();
	}

	/** {@inheritDoc}. */
	public ConverterHasNoProj4Exception(final String message) {
		super(message);
	}

	/** {@inheritDoc}. */
	public ConverterHasNoProj4Exception(final String message, final Throwable cause) {
		super(message, cause);
	}

	/** {@inheritDoc}. */
	public ConverterHasNoProj4Exception(final Throwable cause) {
		super(cause);
	}

}
