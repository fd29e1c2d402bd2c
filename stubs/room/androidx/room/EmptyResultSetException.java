// Stands in for androidx.room.EmptyResultSetException (room-rxjava2 2.6.1, not served).
package androidx.room;

/** Stand-in for the room-rxjava2 class thrown by generated Single/Maybe queries that find no row. */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) { super(message); }
}
