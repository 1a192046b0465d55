/*
 * Builds a Debian configuration from a flat string map. Scalar keys become the model version and
 * two flags. The default architectures fall back to the fresh configuration's own value. Two
 * compression-format keys are parsed from JSON arrays with the inherited list helper.
 */
package org.talleto.util;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.DebianConfiguration;

public interface DebianPackageTypeConfigMapper extends BasePackageTypeConfigMapper<DebianConfiguration> {
    String DEBIAN_TRIVIAL_LAYOUT = "debianTrivialLayout";
    String OPTIONAL_INDEX_COMPRESSION_FORMATS = "optionalIndexCompressionFormats";
    String DEBIAN_OPTIONAL_INDEX_COMPRESSION_FORMATS = "debianOptionalIndexCompressionFormats";
    String DDEB_SUPPORTED = "ddebSupported";
    String DEBIAN_DEFAULT_ARCHITECTURES = "debianDefaultArchitectures";

    /**
     * An anonymous class rather than a lambda, so map can call the inherited jsonStringToList
     * default method.
     */
    DebianPackageTypeConfigMapper INSTANCE = new DebianPackageTypeConfigMapper() {
        @Override
        public DebianConfiguration map(Map<String, String> packageTypeConfig) {
            // Fails fast with IllegalArgumentException instead of a NullPointerException on the
            // first lookup.
            if (packageTypeConfig == null) {
                throw new IllegalArgumentException("Package type config can not be null");
            }
            DebianConfiguration config = new DebianConfiguration();

            String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
            String debianTrivialLayout = packageTypeConfig.get(DebianPackageTypeConfigMapper.DEBIAN_TRIVIAL_LAYOUT);
            String ddebSupported = packageTypeConfig.get(DebianPackageTypeConfigMapper.DDEB_SUPPORTED);

            config.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));
            // Blank text gives false; otherwise only "true" in any case sets the flag.
            config.setDebianTrivialLayout(!StringUtils.isBlank(debianTrivialLayout) &&
                    Boolean.parseBoolean(debianTrivialLayout));
            config.setDdebSupported(!StringUtils.isBlank(ddebSupported) &&
                    Boolean.parseBoolean(ddebSupported));
            // Reading the getter before setting keeps the default that the new configuration
            // starts with when the key is absent.
            config.setDebianDefaultArchitectures(ObjectUtils.defaultIfNull(packageTypeConfig.get(DEBIAN_DEFAULT_ARCHITECTURES),
                    config.getDebianDefaultArchitectures()));

            // The null check leaves the list setter uncalled for an absent key. A present but
            // blank value still calls the setter, with null from jsonStringToList.
            if (packageTypeConfig.get(DebianPackageTypeConfigMapper.OPTIONAL_INDEX_COMPRESSION_FORMATS) != null) {
                List<String> optionalIndexCompressionFormats = jsonStringToList(
                        OPTIONAL_INDEX_COMPRESSION_FORMATS, packageTypeConfig);
                config.setOptionalIndexCompressionFormats(optionalIndexCompressionFormats);
            }

            // The same rule applies to the Debian-prefixed key, which is parsed independently, so
            // both lists may be set from one map.
            if (packageTypeConfig.get(DebianPackageTypeConfigMapper.DEBIAN_OPTIONAL_INDEX_COMPRESSION_FORMATS) != null) {
                List<String> debianOptionalIndexCompressionFormats = jsonStringToList(
                        DEBIAN_OPTIONAL_INDEX_COMPRESSION_FORMATS, packageTypeConfig);
                config.setDebianOptionalIndexCompressionFormats(debianOptionalIndexCompressionFormats);
            }

            return config;
        }
    };
}
