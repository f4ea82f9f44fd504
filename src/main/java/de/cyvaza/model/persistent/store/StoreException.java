/*
 * A checked exception that wraps a lower-level cause with a message, so callers must handle store
 * failures.
 */
package de.cyvaza.model.persistent.store;

/**
 * Raised when the local store cannot read or write data.
 */
public class StoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public StoreException(String message, Throwable cause) {
        super(message, cause);
    }

}
