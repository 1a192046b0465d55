/*
 * Builds a Bower configuration from a string map, delegating the external-dependency and VCS parts
 * to their own mappers over the same map, so all of them share one flat key space.
 */
package org.talleto.util;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.BowerConfiguration;

public interface BowerPackageTypeConfigMapper extends BasePackageTypeConfigMapper<BowerConfiguration> {

    String BOWER_REGISTRY_URL = "bowerRegistryUrl";

    BowerPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        BowerConfiguration config = new BowerConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
        config.setExternalDependencies(ExternalDependenciesPackageTypeConfigMapper.INSTANCE.map(packageTypeConfig));
        // A blank or missing version becomes 0; "3" gives 3, and any other non-numeric text throws
        // NumberFormatException.
        config.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));

        String bowerRegistryUrl = packageTypeConfig.get(BOWER_REGISTRY_URL);
        // Only a non-blank URL is copied, so an empty string keeps whatever the new configuration
        // already holds.
        if (StringUtils.isNotBlank(bowerRegistryUrl)) {
            config.setBowerRegistryUrl(bowerRegistryUrl);
        }
        config.setVcs(VcsPackageTypeConfigMapper.INSTANCE.map(packageTypeConfig));
        return config;
    };
}
