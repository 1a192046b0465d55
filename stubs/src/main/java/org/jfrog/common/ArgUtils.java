package org.jfrog.common;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the outside class ArgUtils: argument checks.
 */
public final class ArgUtils {

    private ArgUtils() {
    }

    /**
     * Returns the value; throws IllegalArgumentException with the message when it is null, empty or
     * whitespace.
     */
    public static String requireNonBlank(String value, String message) {
        if (StringUtils.isBlank(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
