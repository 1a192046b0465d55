/*
 * Builds a Cargo configuration from a string map: a model version, two access flags, and a Git
 * sub-configuration that is built only when a non-blank Git registry URL is given.
 */
package org.talleto.util;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.CargoConfiguration;

public interface CargoPackageTypeConfigMapper extends BasePackageTypeConfigMapper<CargoConfiguration> {

    String CARGO_ANONYMOUS_ACCESS = "cargoAnonymousAccess";
    String CARGO_INTERNAL_INDEX = "cargoInternalIndex";

    CargoPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        CargoConfiguration config = new CargoConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
        config.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));
        // Each flag is set only when its key is present; present text other than "true" in any
        // case sets false, while an absent key leaves the setter uncalled.
        Optional.ofNullable(packageTypeConfig.get(CARGO_ANONYMOUS_ACCESS))
                .map(Boolean::parseBoolean).ifPresent(config::setCargoAnonymousAccess);
        Optional.ofNullable(packageTypeConfig.get(CARGO_INTERNAL_INDEX))
                .map(Boolean::parseBoolean).ifPresent(config::setCargoInternalIndex);

        // The Git mapper reads the same map, so its registry URL and model version come from the
        // same keys as here.
        String gitRegistryUrl = packageTypeConfig.get(GitPackageTypeConfigMapper.GIT_REGISTRY_URL);
        if (StringUtils.isNotBlank(gitRegistryUrl)) {
            config.setGit(GitPackageTypeConfigMapper.INSTANCE.map(packageTypeConfig));
        }
        return config;
    };
}
