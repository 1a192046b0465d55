package org.talleto.util;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.HexConfiguration;

public interface HexPackageTypeConfigMapper extends BasePackageTypeConfigMapper<HexConfiguration> {

    @Override
    HexConfiguration map(Map<String, String> packageTypeConfig);

    HexPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        HexConfiguration hexConfiguration = new HexConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);

        hexConfiguration.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));
        hexConfiguration.setHexRepositoryUrl(StringUtils.isBlank(packageTypeConfig.get(PackageTypeConfigFields.HEX_REGISTRY_URL.getKey()))? PackageTypeConfigFields.HEX_REGISTRY_URL.getDefaultValue() : packageTypeConfig.get(PackageTypeConfigFields.HEX_REGISTRY_URL.getKey()));
        hexConfiguration.setHexPublicKey(StringUtils.isBlank(packageTypeConfig.get("hexPublicKey"))? PackageTypeConfigFields.HEX_REGISTRY_PUBLIC_KEY.getDefaultValue() : packageTypeConfig.get(PackageTypeConfigFields.HEX_REGISTRY_PUBLIC_KEY.getKey()));
        return hexConfiguration;
    };
}
