/*
 * Copies any known repository config by passing it to the matching concrete class's static copy
 * method and casting back to the caller's type.
 */
package org.talleto.model;

import java.util.Objects;

import lombok.experimental.UtilityClass;

@UtilityClass
public final class RepoConfigCopyFactory {

    @SuppressWarnings("unchecked")
    public static <T extends RepoConfig> T copy(T repoConfig) {
        Objects.requireNonNull(repoConfig, "Repo config cannot be null");
        // Order matters: ReleaseBundleRepoConfig extends LocalRepoConfig, so checking
        // LocalRepoConfig first would copy a release bundle as a plain local config.
        if (repoConfig instanceof ReleaseBundleRepoConfig releaseBundleRepoConfig) {
            return (T) ReleaseBundleRepoConfig.copy(releaseBundleRepoConfig);
        } else if (repoConfig instanceof FederatedRepoConfig federatedRepoConfig) {
            return (T) FederatedRepoConfig.copy(federatedRepoConfig);
        } else if (repoConfig instanceof LocalRepoConfig localRepoConfig) {
            return (T) LocalRepoConfig.copy(localRepoConfig);
        } else if (repoConfig instanceof RemoteRepoConfig remoteRepoConfig) {
            return (T) RemoteRepoConfig.copy(remoteRepoConfig);
        } else if (repoConfig instanceof VirtualRepoConfig virtualRepoConfig) {
            return (T) VirtualRepoConfig.copy(virtualRepoConfig);
        }

        // Any other RepoConfig implementation yields null instead of an exception.
        return null;
    }
}
