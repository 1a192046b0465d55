package org.talleto.converter;

/**
 * Unchecked exception for a conversion whose preconditions are not met.
 */
public class ConverterPreconditionException extends RuntimeException {

    public ConverterPreconditionException(String message) {
        super(message);
    }

    public ConverterPreconditionException(String message, Throwable cause) {
        super(message, cause);
    }
}
