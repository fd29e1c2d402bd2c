package fi.peltevel.coordinateutils.exception;

/**
 * Base class of the checked exceptions thrown by the coordinate and height converters.
 */
public class CoordinateConversionException extends Exception {

	/** Version UID for Java serialization. */
	private static final long serialVersionUID = 1L;

	/** {@inheritDoc}. */
	public CoordinateConversionException() {
		// Extends Exception, so every call that throws it must catch it or declare it.
		super();
	}

	/** {@inheritDoc}. */
	public CoordinateConversionException(final String message) {
		super(message);
	}

	/** {@inheritDoc}. */
	public CoordinateConversionException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/** {@inheritDoc}. */
	public CoordinateConversionException(final Throwable cause) {
		super(cause);
	}

}
