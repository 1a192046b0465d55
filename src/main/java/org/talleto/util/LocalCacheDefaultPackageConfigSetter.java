package org.talleto.util;

import java.util.Map;

import lombok.experimental.UtilityClass;

import org.talleto.descriptor.repo.RepoType;

@UtilityClass
public class LocalCacheDefaultPackageConfigSetter {
    public static void setDefaultValues(RepoType packageType, Map<String, String> packageTypeConfig) {
        LocalDefaultPackageConfigSetter.setDefaultValues(packageType, packageTypeConfig);
    }
}
