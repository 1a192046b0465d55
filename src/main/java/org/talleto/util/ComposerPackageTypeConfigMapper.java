/*
 * Builds a Composer configuration from a string map: a model version, the V1 indexing flag, an
 * optional registry URL, and a VCS part read by the shared VCS mapper from the same map.
 */
package org.talleto.util;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.ComposerConfiguration;

public interface ComposerPackageTypeConfigMapper extends BasePackageTypeConfigMapper<ComposerConfiguration> {

    String ENABLE_COMPOSER_V1_INDEXING = "enableComposerV1Indexing";
    String COMPOSER_REGISTRY_URL = "composerRegistryUrl";

    ComposerPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        ComposerConfiguration config = new ComposerConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
        config.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));

        // The setter always runs; missing text, or text other than "true", turns indexing off.
        config.setEnableComposerV1Indexing(Boolean.parseBoolean(packageTypeConfig.get(ENABLE_COMPOSER_V1_INDEXING)));

        // Unlike the flag, the URL is left untouched when its key is absent, while an empty string
        // is still copied.
        Optional.ofNullable(packageTypeConfig.get(COMPOSER_REGISTRY_URL))
                .ifPresent(config::setComposerRegistryUrl);

        config.setVcs(VcsPackageTypeConfigMapper.INSTANCE.map(packageTypeConfig));
        return config;
    };

}
