package org.jfrog.common;

/**
 * Stand-in for the outside class JsonSensitiveDataException: an unchecked exception wrapping a
 * JSON processing failure.
 */
public class JsonSensitiveDataException extends RuntimeException {

    public JsonSensitiveDataException(Throwable cause) {
        super(cause);
    }
}
