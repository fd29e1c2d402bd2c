/*
 * Checked exception that carries a failed request's message and its underlying cause.
 */
package fi.peltevel.kuuratablet.connection;

public class ConnectionException extends Exception {

	private static final long serialVersionUID = 5607156874891071778L;

	public ConnectionException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
