package org.talleto.util;

import jakarta.annotation.Nonnull;

import java.util.Map;
import java.util.Objects;

import lombok.experimental.UtilityClass;

import org.talleto.descriptor.repo.RepoType;

@UtilityClass
public class LocalDefaultPackageConfigSetter {

    public static void setDefaultValues(RepoType packageType, @Nonnull Map<String, String> packageTypeConfig) {
        Objects.requireNonNull(packageType, "Cannot set package config default values. 'packageType' must not be null");
        if (packageType.isMavenGroup()) {
            packageTypeConfig.put(PackageTypeConfigFields.SUPPRESS_POM_CONSISTENCY_CHECKS.getKey(), Boolean.TRUE.toString());
        }
        switch (packageType) {
            case Docker:
            case OCI:
            case HelmOCI:
                packageTypeConfig.put(PackageTypeConfigFields.DOCKER_API_VERSION.getKey(),
                        PackageTypeConfigFields.DOCKER_API_VERSION.getDefaultValue());
                packageTypeConfig.put(PackageTypeConfigFields.DOCKER_TAG_RETENTION.getKey(),
                        PackageTypeConfigFields.DOCKER_TAG_RETENTION.getDefaultValue());
                packageTypeConfig.put(PackageTypeConfigFields.BLOCK_PUSHING_SCHEMA_1.getKey(),
                        PackageTypeConfigFields.BLOCK_PUSHING_SCHEMA_1.getDefaultValue());
                break;
            case Terraform:
                packageTypeConfig.put(PackageTypeConfigFields.TERRAFORM_TYPE.getKey(),
                        PackageTypeConfigFields.TERRAFORM_TYPE.getDefaultValue());
                break;
            case TerraformBackend:
                packageTypeConfig.put(PackageTypeConfigFields.ENCRYPT_STATES.getKey(),
                        PackageTypeConfigFields.ENCRYPT_STATES.getDefaultValue());
                break;
            case Debian:
                packageTypeConfig.put(PackageTypeConfigFields.OPTIONAL_INDEX_COMPRESSION_FORMATS.getKey(),
                        PackageTypeConfigFields.OPTIONAL_INDEX_COMPRESSION_FORMATS.getDefaultValue());
                break;
        }
    }
}
