package org.talleto.util;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.P2Configuration;

public interface P2PackageTypeConfigMapper extends BasePackageTypeConfigMapper<P2Configuration> {

    String URLS = "urls";
    String P2_ORIGINAL_URL = "p2OriginalUrl";
    String FORCE_P2_AUTHENTICATION = "forceP2Authentication";

    P2PackageTypeConfigMapper INSTANCE = new P2PackageTypeConfigMapper() {

        @Override
        public P2Configuration map(Map<String, String> packageTypeConfig) {
            if (packageTypeConfig == null) {
                throw new IllegalArgumentException("Package type config can not be null");
            }

            P2Configuration configuration = new P2Configuration();

            String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
            String p2OriginalUrl = packageTypeConfig.get(P2_ORIGINAL_URL);

            configuration.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));
            configuration.setP2OriginalUrl(p2OriginalUrl);
            configuration.setForceP2Authentication(Boolean.parseBoolean(packageTypeConfig.get(FORCE_P2_AUTHENTICATION)));
            if (packageTypeConfig.get(URLS) != null) {
                List<String> urls = jsonStringToList(URLS, packageTypeConfig);
                configuration.setUrls(urls);
            }

            return configuration;
        }
    };
}
