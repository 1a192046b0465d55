/*
 * Builds a CocoaPods configuration from a flat string map. It reads the model version and
 * force-index flag itself, fills a fresh Git spec-repo provider from two keys, and has the
 * external-dependency and VCS mappers read their own keys from the same map. Optional URLs are
 * copied only when their keys are present.
 */
package org.talleto.util;

import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.CocoaPodsConfiguration;
import org.talleto.repo.packagetype.configuration.VcsGitConfiguration;
import org.talleto.repo.vcs.VcsGitProvider;

public interface CocoaPodsPackageTypeConfigMapper extends BasePackageTypeConfigMapper<CocoaPodsConfiguration> {

    String SPECS_REPO_DOWNLOAD_PROVIDER = "specsRepoDownloadProvider";

    String SPECS_REPO_DOWNLOAD_URL = "specsRepoDownloadUrl";

    String COCOA_PODS_SPECS_URL = "cocoaPodsSpecsRepoUrl";

    String COCOA_PODS_FORCE_MODIFY_INDEX = "cocoaPodsForceModifyIndex";

    CocoaPodsPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        // Fails with IllegalArgumentException rather than a null dereference on the first lookup.
        if (packageTypeConfig == null) {
            throw new IllegalArgumentException("Package type config can not be null");
        }
        CocoaPodsConfiguration config = new CocoaPodsConfiguration();
        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);

        config.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));

        config.setExternalDependencies(ExternalDependenciesPackageTypeConfigMapper.INSTANCE.map(packageTypeConfig));

        // An absent key parses as false, since Boolean.parseBoolean(null) returns false.
        config.setCocoaPodsForceModifyIndex(Boolean.parseBoolean(packageTypeConfig.get(COCOA_PODS_FORCE_MODIFY_INDEX)));

        VcsGitConfiguration specRepoGitConfiguration = new VcsGitConfiguration();
        // Provider text must match a VcsGitProvider constant name exactly, or valueOf throws
        // IllegalArgumentException. The spec-repo provider is set even when both keys are missing.
        Optional.ofNullable(packageTypeConfig.get(SPECS_REPO_DOWNLOAD_PROVIDER))
                .ifPresent(value -> specRepoGitConfiguration.setProvider(VcsGitProvider.valueOf(value)));
        Optional.ofNullable(packageTypeConfig.get(SPECS_REPO_DOWNLOAD_URL))
                .ifPresent(specRepoGitConfiguration::setDownloadUrl);
        config.setSpecRepoProvider(specRepoGitConfiguration);
        config.setVcs(VcsPackageTypeConfigMapper.INSTANCE.map(packageTypeConfig));

        Optional.ofNullable(packageTypeConfig.get(COCOA_PODS_SPECS_URL))
                .ifPresent(config::setCocoaPodsSpecsRepoUrl);

        Optional.ofNullable(packageTypeConfig.get(PackageTypeConfigFields.COCOA_PODS_CDN_URL.getKey()))
                .ifPresent(config::setCocoaPodsCdnUrl);

        return config;
    };

    @Override
    CocoaPodsConfiguration map(Map<String, String> packageTypeConfig);
}
