package org.jfrog.common.validator;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the outside class NameValidator: checks that a configuration name is not blank and
 * holds none of the characters / \ : | ? * " &lt; &gt; &amp; and no whitespace.
 */
public final class NameValidator {
    private static final String ILLEGAL_CHARACTERS = "/\\:|?*\"<>&";

    private NameValidator() {
    }

    /**
     * Empty when the name is valid, else the reason (for the first offending character).
     */
    public static Optional<String> validate(String name) {
        if (StringUtils.isBlank(name)) {
            return Optional.of("cannot be blank");
        }
        for (char c : name.toCharArray()) {
            if (ILLEGAL_CHARACTERS.indexOf(c) >= 0 || Character.isWhitespace(c)) {
                return Optional.of("contains the illegal character '" + c + "'");
            }
        }
        return Optional.empty();
    }
}
