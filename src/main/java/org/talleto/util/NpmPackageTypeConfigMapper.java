package org.talleto.util;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.NpmConfiguration;

public interface NpmPackageTypeConfigMapper extends BasePackageTypeConfigMapper<NpmConfiguration> {

    NpmPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        NpmConfiguration configuration = new NpmConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
        configuration.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));

        configuration.setExternalDependencies(ExternalDependenciesPackageTypeConfigMapper.INSTANCE.map(packageTypeConfig));
        return configuration;
    };
}
