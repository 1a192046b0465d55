package org.talleto.util;

import lombok.experimental.UtilityClass;

import org.apache.commons.lang3.StringUtils;

@UtilityClass
public class ParamValidationUtils {
    /**
     * Check that a string is not null, not empty and not whitespace only
     * @param str string to check
     * @param errorMessage message for exception
     * @return the given string
     */
    public static String requireNonBlank(String str, String errorMessage) {
        if (StringUtils.isBlank(str)) {
            throw new IllegalArgumentException(errorMessage);
        }
        return str;
    }
}
