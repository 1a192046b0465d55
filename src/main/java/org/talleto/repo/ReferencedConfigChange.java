/*
 * Pairs a repository key with the set of referenced-setting triggers that fired for it, such as
 * URL base, proxy, layout, property set, keypair or keystore changes.
 */
package org.talleto.repo;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ReferencedConfigChange {
    private String repoKey;
    private Set<ConfigTrigger> configTriggers;

    public enum ConfigTrigger {
        REFERENCED_URL_BASE_CHANGE,
        REFERENCED_PROXY_CHANGE,
        REFERENCED_LAYOUT_CHANGE,
        REFERENCED_PROPERTY_SET_CHANGE,
        REFERENCED_KEYPAIR_CHANGE,
        REFERENCED_KEYSTORE_CHANGE
    }
}
