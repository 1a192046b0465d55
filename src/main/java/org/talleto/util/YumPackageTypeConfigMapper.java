/*
 * Builds a YumConfiguration from a flat string map and rejects a null map with
 * IllegalArgumentException. After the model version, four optional keys are each parsed and set
 * only when present, so the object's own defaults remain for absent keys.
 */
package org.talleto.util;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.YumConfiguration;

/**
 * Maps generic package configuration key/value to a more specific object.
 */
public interface YumPackageTypeConfigMapper extends BasePackageTypeConfigMapper<YumConfiguration> {
    String CALCULATE_YUM_METADATA = "calculateYumMetadata";
    String YUM_ROOT_DEPTH = "yumRootDepth";
    String ENABLE_FILE_LISTS_INDEXING = "enableFileListsIndexing";
    String YUM_GROUP_FILE_NAMES = "yumGroupFileNames";

    YumPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        if (packageTypeConfig == null) {
            throw new IllegalArgumentException("Package type config can not be null");
        }

        YumConfiguration config = new YumConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
        // A blank version becomes 0, and non-numeric text throws NumberFormatException.
        config.setModelVersion(StringUtils.isBlank(modelVersion) ? 0L : Long.parseLong(modelVersion));

        // Any present value other than "true", in any case, sets false.
        Optional.ofNullable(packageTypeConfig.get(CALCULATE_YUM_METADATA)).map(Boolean::parseBoolean)
                .ifPresent(config::setCalculateYumMetadata);

        // Unlike the model version, a blank depth is not defaulted here. For example, "" or "two"
        // makes Integer.parseInt throw NumberFormatException.
        Optional.ofNullable(packageTypeConfig.get(YUM_ROOT_DEPTH)).map(Integer::parseInt)
                .ifPresent(config::setYumRootDepth);

        Optional.ofNullable(packageTypeConfig.get(ENABLE_FILE_LISTS_INDEXING)).map(Boolean::parseBoolean)
                .ifPresent(config::setEnableFileListsIndexing);

        // The group file names are stored as the raw string, without any splitting or trimming.
        Optional.ofNullable(packageTypeConfig.get(YUM_GROUP_FILE_NAMES)).ifPresent(config::setYumGroupFileNames);

        return config;
    };

}
