/*
 * Validates a key first with NameValidator and then against JDOM's XML name rules, throwing
 * IllegalArgumentException with the caller's prefix on the first failure.
 */
package org.talleto.descriptor.util;

import java.util.Optional;

import lombok.experimental.UtilityClass;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Verifier;
import org.jfrog.common.validator.NameValidator;

@UtilityClass
public class DescriptorUtils {
    public static void assertNoSpecialCharactersAndValidXmlName(String key, String errorMessagePrefix) {
        Optional<String> nameValidationResult = NameValidator.validate(key);
        if (nameValidationResult.isPresent()) {
            throw new IllegalArgumentException(
                    errorMessagePrefix + " is illegal: " + nameValidationResult.get());
        }
        // checkXMLName returns null for a legal XML name and a reason otherwise; isNotBlank lets
        // null and empty results pass.
        String verifierResult = Verifier.checkXMLName(key);
        if (StringUtils.isNotBlank(verifierResult)) {
            throw new IllegalArgumentException(errorMessagePrefix + " is illegal: " + verifierResult);
        }
    }
}
