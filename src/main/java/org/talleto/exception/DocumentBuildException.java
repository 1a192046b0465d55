/*
 * Unchecked exception that wraps a failure cause with a message.
 */
package org.talleto.exception;

public class DocumentBuildException extends RuntimeException {
    public DocumentBuildException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
