/*
 * Turns a flat string map into a TerraformBackendConfiguration that holds a model version and an
 * encrypt-states flag.
 */
package org.talleto.util;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.TerraformBackendConfiguration;

public interface TerraformBackendPackageTypeConfigMapper extends BasePackageTypeConfigMapper<TerraformBackendConfiguration> {

    TerraformBackendPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {

        TerraformBackendConfiguration config = new TerraformBackendConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
        // A missing or blank version becomes 0, while non-numeric text makes Long.parseLong throw
        // NumberFormatException.
        config.setModelVersion(StringUtils.isBlank(modelVersion) ? 0L : Long.parseLong(modelVersion));

        // Boolean.parseBoolean yields true only for "true" in any case, so "yes" sets false. An
        // absent key leaves the object's own default.
        Optional.ofNullable(packageTypeConfig.get(PackageTypeConfigFields.ENCRYPT_STATES.getKey())).map(Boolean::parseBoolean)
                .ifPresent(config::setEncryptStates);

        return config;
    };
}
