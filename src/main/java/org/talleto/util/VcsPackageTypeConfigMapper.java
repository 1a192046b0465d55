/*
 * Builds a VcsConfiguration from a flat string map and rejects a null map with
 * IllegalArgumentException. A nested VcsGitConfiguration gets the provider and download URL, and
 * the VCS type is set on the outer object. Both enum values are parsed with Enum.valueOf.
 */
package org.talleto.util;

import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.VcsConfiguration;
import org.talleto.repo.packagetype.configuration.VcsGitConfiguration;
import org.talleto.repo.vcs.VcsGitProvider;
import org.talleto.repo.vcs.VcsType;

/**
 * Maps generic package configuration key/value to a more specific object.
 */
public interface VcsPackageTypeConfigMapper extends BasePackageTypeConfigMapper<VcsConfiguration> {
    /**
     * These three constants are the map keys read by INSTANCE.
     */
    String VCS_GIT_PROVIDER = "vcsGitProvider";
    String VCS_GIT_DOWNLOAD_URL = "vcsGitDownloadUrl";
    String VCS_TYPE = "vcsType";

    VcsPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        if (packageTypeConfig == null) {
            throw new IllegalArgumentException("Package type config can not be null");
        }

        VcsConfiguration vcsConfiguration = new VcsConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
        // A blank version becomes 0L, and non-numeric text throws NumberFormatException.
        vcsConfiguration.setModelVersion(StringUtils.isBlank(modelVersion) ? 0L : Long.parseLong(modelVersion));

        VcsGitConfiguration vcsGitConfiguration = new VcsGitConfiguration();
        Optional.ofNullable(packageTypeConfig.get(VCS_GIT_PROVIDER))
                .ifPresent(value -> vcsGitConfiguration.setProvider(VcsGitProvider.valueOf(value)));
        Optional.ofNullable(packageTypeConfig.get(VCS_GIT_DOWNLOAD_URL)).ifPresent(vcsGitConfiguration::setDownloadUrl);

        // The git object is attached even when both git keys are absent, so the result carries an
        // empty git part rather than none.
        vcsConfiguration.setGit(vcsGitConfiguration);

        Optional.ofNullable(packageTypeConfig.get(VCS_TYPE))
                .ifPresent(value -> vcsConfiguration.setType(VcsType.valueOf(value)));

        return vcsConfiguration;
    };

    /**
     * Redeclared with the concrete return type. It is the single abstract method that the INSTANCE
     * lambda implements.
     */
    @Override
    VcsConfiguration map(Map<String, String> packageTypeConfig);
}
