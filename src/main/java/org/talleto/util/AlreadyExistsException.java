/*
 * Signals that something already exists; both constructors pass the message, and the optional
 * cause, to ExistenceException.
 */
package org.talleto.util;

public class AlreadyExistsException extends ExistenceException {

    public AlreadyExistsException(String message) {
        super(message);
    }

    public AlreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }
}
