package org.talleto.util;

import java.util.Map;

import lombok.experimental.UtilityClass;

import org.talleto.descriptor.repo.RepoType;

@UtilityClass
public class FederatedDefaultPackageConfigSetter {

    /**
     * Whatever the local setter applies to the map for a package type applies unchanged here.
     */
    public static void setDefaultValues(RepoType packageType, Map<String, String> packageTypeConfig) {
        // Federated repositories need the same default values as Local repositories
        LocalDefaultPackageConfigSetter.setDefaultValues(packageType, packageTypeConfig);
    }
}
