package org.talleto.util;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.HelmConfiguration;

public interface HelmPackageTypeConfigMapper extends BasePackageTypeConfigMapper<HelmConfiguration> {

    String CHARTS_BASE_URL = "chartsBaseUrl";
    String USE_NAMESPACES = "useNamespaces";
    String FORCE_NON_DUPLICATE_CHART = "forceNonDuplicateChart";
    String FORCE_METADATA_NAME_VERSION = "forceMetadataNameVersion";

    HelmPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        HelmConfiguration configuration = new HelmConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
        configuration.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));

        configuration.setExternalDependencies(ExternalDependenciesPackageTypeConfigMapper.INSTANCE.map(packageTypeConfig));

        configuration.setChartsBaseUrl(packageTypeConfig.get(CHARTS_BASE_URL));
        Optional.ofNullable(packageTypeConfig.get(USE_NAMESPACES)).map(Boolean::parseBoolean).ifPresent(configuration::setUseNamespaces);
        Optional.ofNullable(packageTypeConfig.get(FORCE_NON_DUPLICATE_CHART)).map(Boolean::parseBoolean).ifPresent(configuration::setForceNonDuplicateChart);
        Optional.ofNullable(packageTypeConfig.get(FORCE_METADATA_NAME_VERSION)).map(Boolean::parseBoolean).ifPresent(configuration::setForceMetadataNameVersion);
        return configuration;
    };
}
