/*
 * Carries repository config changes as two sets of reload entries, one for creates or updates and
 * one for deletes, plus an all flag. The JsonIgnore getters derive views from these sets: a
 * key-to-basic-config map, deleted keys, created keys and updated keys. A null set is treated as
 * empty throughout.
 */
package org.talleto.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;
import org.talleto.repo.RepoConfigChange;
import org.talleto.repo.RepoConfigReload;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class RepoConfigPropagationModel {
    private Set<RepoConfigReload> repoConfigCreateOrUpdate;
    private Set<RepoConfigReload> repoConfigDelete;
    /**
     * When true, the model counts as non-empty even if both sets are empty.
     */
    private boolean all;

    public boolean isEmpty() {
        // Empty only when both sets are null or empty and all is false.
        return CollectionUtils.isEmpty(repoConfigCreateOrUpdate) && CollectionUtils.isEmpty(repoConfigDelete) && !all;
    }

    @JsonIgnore
    public Map<String, BasicRepoConfig> getRepoConfigCreatedOrUpdatedMap() {
        if (repoConfigCreateOrUpdate == null) {
            // Returns an immutable empty map for a null set.
            return Map.of();
        }
        // Collectors.toMap throws IllegalStateException when two entries share a repo key, for
        // example a create and an update for the same repository.
        return getRepoConfigCreateOrUpdate().stream()
                .collect(Collectors.toMap(RepoConfigReload::getRepoKey, RepoConfigReload::toBasic));
    }

    @JsonIgnore
    public Set<String> getRepoConfigDeletedKeys() {
        if (repoConfigDelete == null) {
            return Set.of();
        }
        return repoConfigDelete.stream()
                .map(RepoConfigReload::getRepoKey)
                .collect(Collectors.toSet());
    }

    @JsonIgnore
    public Set<String> getRepoConfigCreatedKeys() {
        if (repoConfigCreateOrUpdate == null) {
            return Set.of();
        }
        // Entries whose action is neither REPO_CREATE nor REPO_UPDATE fall into neither key set,
        // though they still appear in the created-or-updated map.
        return repoConfigCreateOrUpdate.stream()
                .filter(reload -> reload.getConfigAction() == RepoConfigChange.ConfigAction.REPO_CREATE)
                .map(RepoConfigReload::getRepoKey)
                .collect(Collectors.toSet());
    }

    @JsonIgnore
    public Set<String> getRepoConfigUpdatedKeys() {
        if (repoConfigCreateOrUpdate == null) {
            return Set.of();
        }
        return repoConfigCreateOrUpdate.stream()
                .filter(reload -> reload.getConfigAction() == RepoConfigChange.ConfigAction.REPO_UPDATE)
                .map(RepoConfigReload::getRepoKey)
                .collect(Collectors.toSet());
    }

}
