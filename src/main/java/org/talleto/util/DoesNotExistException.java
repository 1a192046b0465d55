/*
 * Signals that something does not exist; both constructors pass the message, and the optional
 * cause, to ExistenceException.
 */
package org.talleto.util;

public class DoesNotExistException extends ExistenceException {

    public DoesNotExistException(String message) {
        super(message);
    }

    public DoesNotExistException(String message, Throwable cause) {
        super(message, cause);
    }
}
