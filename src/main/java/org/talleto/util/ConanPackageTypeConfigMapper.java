/*
 * Builds a Conan configuration from a string map holding only a model version and a
 * forced-authentication flag.
 */
package org.talleto.util;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.ConanConfiguration;

public interface ConanPackageTypeConfigMapper extends BasePackageTypeConfigMapper<ConanConfiguration> {

    String FORCE_CONAN_AUTHENTICATION = "forceConanAuthentication";

    ConanPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        ConanConfiguration config = new ConanConfiguration();

        String modelVersion = packageTypeConfig.get(MODEL_VERSION);
        config.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));
        // A missing flag parses as false, so authentication is forced only when the value reads
        // "true" in any case.
        config.setForceConanAuthentication(Boolean.parseBoolean(packageTypeConfig.get(FORCE_CONAN_AUTHENTICATION)));
        return config;
    };

}
