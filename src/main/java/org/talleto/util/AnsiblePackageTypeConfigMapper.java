/*
 * Builds an Ansible configuration from a string map, copying only the authentication URL, and only
 * when its key is present; an absent key leaves that setter uncalled.
 */
package org.talleto.util;

import java.util.Optional;

import org.talleto.repo.packagetype.configuration.AnsibleConfiguration;

public interface AnsiblePackageTypeConfigMapper extends BasePackageTypeConfigMapper<AnsibleConfiguration> {

    AnsiblePackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        AnsibleConfiguration config = new AnsibleConfiguration();
        Optional.ofNullable(packageTypeConfig.get(PackageTypeConfigFields.AUTH_URL.getKey())).ifPresent(config::setAuthUrl);
        return config;
    };
}
