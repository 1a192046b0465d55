/*
 * Tests the order of the two checks in DescriptorUtils.assertNoSpecialCharactersAndValidXmlName,
 * and the message format each one produces when it rejects a key.
 */
package org.talleto.descriptor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DescriptorUtilsTest {

    @Test
    void refusesSpecialCharactersThenInvalidXmlNames() {
        DescriptorUtils.assertNoSpecialCharactersAndValidXmlName("libs-release", "Repository key");

        IllegalArgumentException special = assertThrows(IllegalArgumentException.class,
                () -> DescriptorUtils.assertNoSpecialCharactersAndValidXmlName("1libs/release", "Repository key"));
        // "1libs/release" fails both checks. The message names the '/', which shows the
        // special-character check runs before the XML-name check.
        assertEquals("Repository key is illegal: contains the illegal character '/'", special.getMessage());

        IllegalArgumentException xmlName = assertThrows(IllegalArgumentException.class,
                () -> DescriptorUtils.assertNoSpecialCharactersAndValidXmlName("1libs", "Repository key"));
        // "1libs" has no special character but starts with a digit, so only the XML-name check
        // rejects it. Only the shared "<label> is illegal: " prefix is fixed.
        assertTrue(xmlName.getMessage().startsWith("Repository key is illegal: "), xmlName.getMessage());
    }
}
