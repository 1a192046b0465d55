package org.talleto.util;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.HuggingFaceMLConfiguration;

public interface HuggingFaceMLPackageTypeConfigMapper extends BasePackageTypeConfigMapper<HuggingFaceMLConfiguration> {

    String IS_ML_REPO_LAYOUT = "isMlRepoLayout";

    HuggingFaceMLPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        HuggingFaceMLConfiguration configuration = new HuggingFaceMLConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
        configuration.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));

        Optional.ofNullable(packageTypeConfig.get(IS_ML_REPO_LAYOUT)).map(Boolean::parseBoolean).ifPresent(configuration::setMlRepoLayout);
        return configuration;
    };
}
