package org.talleto.util;

import jakarta.annotation.Nonnull;

import java.util.Map;
import java.util.Objects;

import lombok.experimental.UtilityClass;

import org.talleto.descriptor.repo.RepoType;

/**
 * Utility class for setting default package type configuration values.
 * These default values need to be set according to {@code packageType}
 */
@UtilityClass
public class VirtualDefaultPackageConfigSetter {

    /**
     * Sets default package type configuration values according to {@code packageType}
     * <p>
     * Note that the method overrides package configuration values that are already set
     *
     * @throws NullPointerException in case {@code packageType} is null
     */
    public static void setDefaultValues(RepoType packageType, @Nonnull Map<String, String> packageTypeConfig) {
        // Checked first so a null type fails with this message, not inside isMavenGroup() or the
        // switch.
        Objects.requireNonNull(packageType, "Cannot set package config default values. 'packageType' must not be null");
        // set defaults for all MavenGroup package types
        if (packageType.isMavenGroup()) {
            // Virtual Maven-group repos get the POM cleanup policy default rather than the remote
            // flag. It is set before the switch and overwrites any existing value.
            packageTypeConfig.put(
                    PackageTypeConfigFields.POM_REPOSITORY_REFERENCES_CLEANUP_POLICY.getKey(),
                    PackageTypeConfigFields.POM_REPOSITORY_REFERENCES_CLEANUP_POLICY.getDefaultValue());
        }
        // Only the keys named in each case are overwritten; all other entries stay untouched.
        switch (packageType) {
            case Debian:
                packageTypeConfig.put(
                        PackageTypeConfigFields.DEBIAN_DEFAULT_ARCHITECTURES.getKey(),
                        PackageTypeConfigFields.DEBIAN_DEFAULT_ARCHITECTURES.getDefaultValue());
                break;
            case Docker:
            case OCI:
            case HelmOCI:
                // For virtual repos only the API version is defaulted; the other container keys
                // are set only for remote repos.
                packageTypeConfig.put(
                        PackageTypeConfigFields.DOCKER_API_VERSION.getKey(),
                        PackageTypeConfigFields.DOCKER_API_VERSION.getDefaultValue());
                break;
            // Other types leave the map unchanged apart from the Maven-group step.
            default:
        }
    }
}
