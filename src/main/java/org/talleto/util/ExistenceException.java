/*
 * Unchecked abstract base exception; subclasses supply the concrete type, with an optional cause.
 */
package org.talleto.util;

public abstract class ExistenceException extends RuntimeException {

    public ExistenceException(String msg) {
        super(msg);
    }

    public ExistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
