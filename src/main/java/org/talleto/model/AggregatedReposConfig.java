/*
 * Groups a mixed collection of repository configs into one list per repository kind and can
 * flatten them back. The constructor sorts each config by runtime type; getAll concatenates the
 * lists in a fixed order: local, federated, release bundle, remote, virtual.
 */
package org.talleto.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class AggregatedReposConfig {

    List<LocalRepoConfig> localRepoConfigs;

    List<FederatedRepoConfig> federatedRepoConfigs;

    List<ReleaseBundleRepoConfig> releaseBundleRepoConfigs;

    List<RemoteRepoConfig> remoteRepoConfigs;

    List<VirtualRepoConfig> virtualRepoConfigs;

    /**
     * All lists start empty, so a null input still yields five empty lists rather than nulls.
     */
    public AggregatedReposConfig(Collection<RepoConfig> allRepositoryConfigs) {
        localRepoConfigs = new ArrayList<>();
        federatedRepoConfigs = new ArrayList<>();
        releaseBundleRepoConfigs = new ArrayList<>();
        remoteRepoConfigs = new ArrayList<>();
        virtualRepoConfigs = new ArrayList<>();

        setRepoConfigsByType(allRepositoryConfigs);
    }

    /**
     * Excluded from JSON so the combined list is not serialized next to the separate lists; it
     * throws if any list was set to null.
     */
    @JsonIgnore
    public List<RepoConfig> getAll() {
        return Stream.of(localRepoConfigs, federatedRepoConfigs, releaseBundleRepoConfigs, remoteRepoConfigs, virtualRepoConfigs)
            .flatMap(Collection::stream)
            .collect(Collectors.toList());
    }

    private void setRepoConfigsByType(Collection<RepoConfig> allRepositoryConfigs) {
        if (allRepositoryConfigs == null) {
            return;
        }
        allRepositoryConfigs.forEach(repoConfig -> {
            // Federated configs are converted into local ones, so the federated list stays empty
            // when built through this constructor. Configs matching none of the types are dropped.
            if (repoConfig instanceof FederatedRepoConfig federatedRepoConfig) {
                localRepoConfigs.add(LocalRepoConfig.fromFederated(federatedRepoConfig));
            } else if (repoConfig instanceof ReleaseBundleRepoConfig releaseBundleRepoConfig) {
                releaseBundleRepoConfigs.add(releaseBundleRepoConfig);
            } else if (repoConfig instanceof LocalRepoConfig localRepoConfig) {
                localRepoConfigs.add(localRepoConfig);
            } else if (repoConfig instanceof RemoteRepoConfig remoteRepoConfig) {
                remoteRepoConfigs.add(remoteRepoConfig);
            } else if (repoConfig instanceof VirtualRepoConfig virtualRepoConfig) {
                virtualRepoConfigs.add(virtualRepoConfig);
            }
        });
    }

}
