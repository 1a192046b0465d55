/*
 * Builds a TerraformConfiguration from a flat string map and rejects a null map with
 * IllegalArgumentException. It reads the model version, two URLs and the Terraform type, setting
 * each only when its key is present. It then hands the same map to
 * ExternalDependenciesPackageTypeConfigMapper and stores its result.
 */
package org.talleto.util;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.talleto.descriptor.repo.TerraformType;
import org.talleto.repo.packagetype.configuration.TerraformConfiguration;

/**
 * Maps generic package configuration key/value to a more specific object.
 */
public interface TerraformPackageTypeConfigMapper extends BasePackageTypeConfigMapper<TerraformConfiguration> {
    /**
     * This key is read at the registry-URL step below. The providers-URL and type keys are written
     * inline as literals.
     */
    String TERRAFORM_REGISTRY_URL = "terraformRegistryUrl";

    TerraformPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        if (packageTypeConfig == null) {
            throw new IllegalArgumentException("Package type config can not be null");
        }

        TerraformConfiguration config = new TerraformConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
        // A blank or missing version maps to 0, and non-numeric text throws NumberFormatException.
        config.setModelVersion(StringUtils.isBlank(modelVersion) ? 0L : Long.parseLong(modelVersion));

        Optional.ofNullable(packageTypeConfig.get("terraformProvidersUrl")).ifPresent(config::setTerraformProvidersUrl);
        Optional.ofNullable(packageTypeConfig.get(TERRAFORM_REGISTRY_URL)).ifPresent(config::setTerraformRegistryUrl);
        Optional.ofNullable(packageTypeConfig.get("terraformType")).map(TerraformType::valueOfIgnoreCase)
                .ifPresent(config::setTerraformType);
        // This delegate runs on every call, even when the map has no external-dependency keys.
        config.setExternalDependencies(ExternalDependenciesPackageTypeConfigMapper.INSTANCE.map(packageTypeConfig));

        return config;
    };
}
