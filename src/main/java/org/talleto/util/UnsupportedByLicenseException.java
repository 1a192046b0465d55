package org.talleto.util;

/**
 * An exception thrown when a requested operation is unsupported by the current license
 */
public class UnsupportedByLicenseException extends UnsupportedOperationException {
    /**
     * This exception is unchecked, so callers need not declare it.
     */
    public UnsupportedByLicenseException(String message) {
        super(message);
    }
}
