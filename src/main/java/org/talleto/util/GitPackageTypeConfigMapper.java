/*
 * Builds a Git configuration holding a model version and, when given, a registry URL; the Cargo
 * mapper calls it only after checking that URL itself.
 */
package org.talleto.util;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.GitConfiguration;

public interface GitPackageTypeConfigMapper extends BasePackageTypeConfigMapper<GitConfiguration> {

    String GIT_REGISTRY_URL = "gitRegistryUrl";

    GitPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        GitConfiguration config = new GitConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
        config.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));

        String gitRegistryUrl = packageTypeConfig.get(GIT_REGISTRY_URL);
        // A blank or missing URL leaves the registry URL setter uncalled.
        if (StringUtils.isNotBlank(gitRegistryUrl)) {
            config.setRegistryUrl(gitRegistryUrl);
        }
        return config;
    };
}
