/*
 * Checks that the application-service feature flag is read from its system property on each call
 * rather than once: it is false while the property is unset and true once it is set.
 */
package org.talleto.util.application;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.talleto.common.ConstantValues;

class ApplicationServiceConfigurationUtilTest {

    @AfterEach
    void clearProperty() {
        // The property is JVM-wide, so clearing it keeps the value from leaking into other tests.
        System.clearProperty(ConstantValues.applicationServiceFeatureEnabled.getPropertyName());
    }

    @Test
    void featureFollowsItsPropertyOnEveryCall() {
        assertFalse(ApplicationServiceConfigurationUtil.isApplicationServiceFeatureEnabled());
        System.setProperty(ConstantValues.applicationServiceFeatureEnabled.getPropertyName(), "true");
        assertTrue(ApplicationServiceConfigurationUtil.isApplicationServiceFeatureEnabled());
    }
}
