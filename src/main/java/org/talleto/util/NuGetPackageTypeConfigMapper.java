package org.talleto.util;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.NuGetConfiguration;

public interface NuGetPackageTypeConfigMapper extends BasePackageTypeConfigMapper<NuGetConfiguration> {

    String FEED_CONTEXT_PATH = "feedContextPath";
    String DOWNLOAD_CONTEXT_PATH = "downloadContextPath";
    String V3_FEED_URL = "v3FeedUrl";
    String FORCE_NUGET_AUTHENTICATION = "forceNugetAuthentication";
    String SYMBOL_SERVER_URL = "symbolServerUrl";
    String ENABLE_NORMALIZED_VERSION = "enableNormalizedVersion";

    NuGetPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        NuGetConfiguration configuration = new NuGetConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
        configuration.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));

        configuration.setFeedContextPath(packageTypeConfig.get(FEED_CONTEXT_PATH));
        configuration.setDownloadContextPath(packageTypeConfig.get(DOWNLOAD_CONTEXT_PATH));
        configuration.setV3FeedUrl(packageTypeConfig.get(V3_FEED_URL));
        configuration.setForceNugetAuthentication(Boolean.parseBoolean(packageTypeConfig.get(FORCE_NUGET_AUTHENTICATION)));
        configuration.setEnableNormalizedVersion(Boolean.parseBoolean(packageTypeConfig.get(ENABLE_NORMALIZED_VERSION)));
        configuration.setSymbolServerUrl(packageTypeConfig.get(SYMBOL_SERVER_URL));

        return configuration;
    };

    @Override
    NuGetConfiguration map(Map<String, String> packageTypeConfig);
}
