/*
 * Writes default package-type settings into a caller-supplied string map, choosing the keys by
 * repository type. Maven-group types first get a POM consistency-check suppression flag. A switch
 * then adds type-specific defaults, each taken from the matching PackageTypeConfigFields entry's
 * default value. Five branches share setVcsConfig for the VCS provider and type keys. The map is
 * changed in place and must accept put, so an unmodifiable map fails with
 * UnsupportedOperationException.
 */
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
public class RemoteDefaultPackageConfigSetter {
    /**
     * Sets default package type configuration values according to {@code packageType}
     * <p>
     * Note that the method overrides package configuration values that are already set
     *
     * @throws NullPointerException in case {@code packageType} is null
     */
    public static void setDefaultValues(RepoType packageType, @Nonnull Map<String, String> packageTypeConfig) {
        // Checked before anything is written, so a null type fails with this message and leaves
        // the map untouched.
        Objects.requireNonNull(packageType, "Cannot set package config default values. 'packageType' must not be null");
        // set defaults for all MavenGroup package types
        if (packageType.isMavenGroup()) {
            // This runs whether or not the switch below matches, and it stores the literal text
            // "true" rather than a field default.
            packageTypeConfig.put(
                    PackageTypeConfigFields.SUPPRESS_POM_CONSISTENCY_CHECKS.getKey(),
                    Boolean.TRUE.toString());
        }
        // Branches only add or overwrite keys and never remove any. A key the map already holds
        // that is not listed here is kept as it was.
        switch (packageType) {
            // Fall-through gives these three types the same four container-registry keys.
            case Docker:
            case OCI:
            case HelmOCI:
                packageTypeConfig.put(PackageTypeConfigFields.DOCKER_API_VERSION.getKey(),
                        PackageTypeConfigFields.DOCKER_API_VERSION.getDefaultValue());
                packageTypeConfig.put(PackageTypeConfigFields.DOCKER_TAG_RETENTION.getKey(),
                        PackageTypeConfigFields.DOCKER_TAG_RETENTION.getDefaultValue());
                packageTypeConfig.put(PackageTypeConfigFields.BLOCK_PUSHING_SCHEMA_1.getKey(),
                        PackageTypeConfigFields.BLOCK_PUSHING_SCHEMA_1.getDefaultValue());
                packageTypeConfig.put(PackageTypeConfigFields.DOCKER_PROJECT_ID.getKey(),
                        PackageTypeConfigFields.DOCKER_PROJECT_ID.getDefaultValue());
                break;
            case Bower:
                packageTypeConfig.put(PackageTypeConfigFields.BOWER_REGISTRY_URL.getKey(),
                        PackageTypeConfigFields.BOWER_REGISTRY_URL.getDefaultValue());
                break;
            case CocoaPods:
                packageTypeConfig.put(PackageTypeConfigFields.COCOA_PODS_SPECS_URL.getKey(),
                        PackageTypeConfigFields.COCOA_PODS_SPECS_URL.getDefaultValue());
                packageTypeConfig.put(PackageTypeConfigFields.SPECS_REPO_DOWNLOAD_PROVIDER.getKey(),
                        PackageTypeConfigFields.SPECS_REPO_DOWNLOAD_PROVIDER.getDefaultValue());
                // CocoaPods gets the shared VCS provider and type defaults in addition to its own
                // two keys.
                setVcsConfig(packageTypeConfig);
                break;
            case Composer:
                packageTypeConfig.put(PackageTypeConfigFields.COMPOSER_REGISTRY_URL.getKey(),
                        PackageTypeConfigFields.COMPOSER_REGISTRY_URL.getDefaultValue());
                setVcsConfig(packageTypeConfig);
                break;
            case Pypi:
                packageTypeConfig.put(PackageTypeConfigFields.PYPI_REGISTRY_URL.getKey(),
                        PackageTypeConfigFields.PYPI_REGISTRY_URL.getDefaultValue());
                packageTypeConfig.put(PackageTypeConfigFields.PYPI_REPOSITORY_SUFFIX.getKey(),
                        PackageTypeConfigFields.PYPI_REPOSITORY_SUFFIX.getDefaultValue());
                break;
            // A plain VCS repository gets only the two shared VCS keys.
            case VCS:
                setVcsConfig(packageTypeConfig);
                break;
            // Go combines the GitLab subgroup flag with the shared VCS keys.
            case Go:
                packageTypeConfig.put(PackageTypeConfigFields.GITLAB_RESOLVE_SUBGROUPS.getKey(),
                        PackageTypeConfigFields.GITLAB_RESOLVE_SUBGROUPS.getDefaultValue());
                setVcsConfig(packageTypeConfig);
                break;
            case Terraform:
                packageTypeConfig.put(PackageTypeConfigFields.TERRAFORM_PROVIDERS_URL.getKey(),
                        PackageTypeConfigFields.TERRAFORM_PROVIDERS_URL.getDefaultValue());
                packageTypeConfig.put(PackageTypeConfigFields.TERRAFORM_REGISTRY_URL.getKey(),
                        PackageTypeConfigFields.TERRAFORM_REGISTRY_URL.getDefaultValue());
                setVcsConfig(packageTypeConfig);
                break;
            case AIEditorExtensions:
                packageTypeConfig.put(PackageTypeConfigFields.VSCODE_EXTERNAL_DEPENDENCIES_ENABLED.getKey(),
                        PackageTypeConfigFields.VSCODE_EXTERNAL_DEPENDENCIES_ENABLED.getDefaultValue());
                packageTypeConfig.put(PackageTypeConfigFields.VSCODE_EXTERNAL_DEPENDENCIES_PATTERNS.getKey(),
                        PackageTypeConfigFields.VSCODE_EXTERNAL_DEPENDENCIES_PATTERNS.getDefaultValue());
                break;
            // Any other type reaches this empty default. No exception is thrown, so the map holds
            // at most the Maven-group flag.
            default:
        }
    }

    /**
     * Puts only the git provider and VCS type defaults, not the download URL. It is called from
     * the CocoaPods, Composer, VCS, Go and Terraform branches.
     */
    private static void setVcsConfig(Map<String, String> packageTypeConfig) {
        packageTypeConfig.put(PackageTypeConfigFields.VCS_GIT_PROVIDER.getKey(),
                PackageTypeConfigFields.VCS_GIT_PROVIDER.getDefaultValue());
        packageTypeConfig.put(PackageTypeConfigFields.VCS_TYPE.getKey(),
                PackageTypeConfigFields.VCS_TYPE.getDefaultValue());
    }
}
