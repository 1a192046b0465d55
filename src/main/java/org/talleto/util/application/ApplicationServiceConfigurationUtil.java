/*
 * Holds the property names that tie an item to an application service, and reports whether the
 * application service feature is switched on in configuration.
 */
package org.talleto.util.application;

import java.util.Set;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.talleto.common.ConstantValues;

/**
 * Utility class to manage configuration for Artifactory Application Service.
 */
@UtilityClass
@Slf4j
public class ApplicationServiceConfigurationUtil {

    public static final String APPLICATION_SERVICE_ID_PROPERTY_NAME = "application.id";

    public static final String APPLICATION_SERVICE_REVISION_PROP_KEY = "jf.revision";
    public static final String APPLICATION_SERVICE_VCS_URL_PROP_KEY = "jf.vcsUrl";
    public static final String APPLICATION_SERVICE_BRANCH_PROP_KEY = "jf.branch";

    /**
     * All four names are grouped in one immutable set so a caller can test any property name
     * against all of them at once. Set.of throws on duplicate elements, so these constants must
     * stay distinct or class loading fails.
     */
    public static final Set<String> APPLICATION_SERVICE_PROPERTIES_NAMES = Set.of(
            APPLICATION_SERVICE_ID_PROPERTY_NAME,
            APPLICATION_SERVICE_REVISION_PROP_KEY,
            APPLICATION_SERVICE_VCS_URL_PROP_KEY,
            APPLICATION_SERVICE_BRANCH_PROP_KEY
    );

    public static boolean isApplicationServiceFeatureEnabled() {
        return ConstantValues.applicationServiceFeatureEnabled.getBoolean();
    }
}
