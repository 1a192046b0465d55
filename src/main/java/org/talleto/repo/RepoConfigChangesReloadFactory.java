/*
 * Builds a RepoConfigChangesReload from three sets of repo keys, one each for created, updated and
 * deleted repos, using two injected lookups: one reads configs from the cache, the other from the
 * database. Deleted repos are described by their cached configs and created repos by their
 * database configs. Updated repos pair each database config with the cached config of the same
 * key. The three change sets are merged into one set and then grouped by repo type.
 */
package org.talleto.repo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.talleto.model.RepoConfig;

public class RepoConfigChangesReloadFactory {

    /**
     * Used for deleted repos and for the old side of updates, as the source of the state before
     * the change.
     */
    private final Function<Set<String>, Collection<RepoConfig>> getRepoConfigsFromCache;
    private final Function<Set<String>, Set<RepoConfig>> getRepoConfigsFromDb;

    public RepoConfigChangesReloadFactory(
            Function<Set<String>, Collection<RepoConfig>> getRepoConfigsFromCache,
            Function<Set<String>, Set<RepoConfig>> getRepoConfigsFromDb) {
        this.getRepoConfigsFromCache = getRepoConfigsFromCache;
        this.getRepoConfigsFromDb = getRepoConfigsFromDb;
    }

    public RepoConfigChangesReload create(Set<String> createdRepoKeys,
                                          Set<String> updatedRepoKeys,
                                          Set<String> deletedRepoKeys) {
        // Deletes, updates and creates are computed in that order, each from its own key set;
        // updates call both lookups, the other two call one each.
        Set<RepoConfigChangeReload> repoConfigDeleteChanges = getRepoConfigDeleteChanges(deletedRepoKeys);
        Set<RepoConfigChangeReload> repoConfigUpdateChanges = getRepoConfigUpdateChanges(updatedRepoKeys);
        Set<RepoConfigChangeReload> repoConfigCreateChanges = getRepoConfigCreateChanges(createdRepoKeys);

        // A HashSet merges changes that are equal, whether they come from the same set or from
        // different ones.
        Set<RepoConfigChangeReload> allChanges = new HashSet<>();
        allChanges.addAll(repoConfigDeleteChanges);
        allChanges.addAll(repoConfigUpdateChanges);
        allChanges.addAll(repoConfigCreateChanges);

        return new RepoConfigChangesReload(allChanges);
    }

    private Set<RepoConfigChangeReload> getRepoConfigDeleteChanges(Set<String> deletedRepoKeys) {
        // Copying into a HashSet drops duplicate configs the cache lookup returns; keys the cache
        // does not find produce no delete change.
        Set<RepoConfig> deletedRepoConfigs = new HashSet<>(getRepoConfigsFromCache.apply(deletedRepoKeys));
        return deletedRepoConfigs.stream()
                .map(RepoConfigChangesReloadFactory::toDeleteChangeReload)
                .collect(Collectors.toSet());
    }

    private static RepoConfigChangeReload toDeleteChangeReload(RepoConfig repoConfig) {
        return new RepoConfigChangeReload(RepoConfigChange.deleteOf(repoConfig));
    }

    private Set<RepoConfigChangeReload> getRepoConfigUpdateChanges(Set<String> updatedRepoKeys) {
        Collection<RepoConfig> oldRepoConfigs = getRepoConfigsFromCache.apply(updatedRepoKeys);
        List<RepoConfig> newRepoConfigs = new ArrayList<>(getRepoConfigsFromDb.apply(updatedRepoKeys));

        Set<RepoConfigChangeReload> repoConfigUpdateChanges = new HashSet<>();
        // Loops over the database configs, so an updated key missing from the database yields no
        // change, while a key missing from the cache is still reported.
        for (RepoConfig newRepoConfig : newRepoConfigs) {
            RepoConfig oldRepoConfig = findRepoConfig(newRepoConfig.getKey(), oldRepoConfigs);
            RepoConfigChangeReload updateChangeReload = toUpdateChangeReload(oldRepoConfig, newRepoConfig);
            repoConfigUpdateChanges.add(updateChangeReload);
        }
        return repoConfigUpdateChanges;
    }

    private RepoConfig findRepoConfig(String repoKey, Collection<RepoConfig> repoConfigs) {
        // Scans linearly for each new config, so updates cost the product of the two result sizes;
        // returns null when the cache has no config with that key.
        return repoConfigs.stream()
                .filter(repoConfig -> repoConfig.getKey().equals(repoKey))
                .findFirst()
                .orElse(null);
    }

    private RepoConfigChangeReload toUpdateChangeReload(RepoConfig oldConfig, RepoConfig newConfig) {
        // With no cached config the new config is used as the old one, so a key found in the
        // database but not in the cache gives updateOf(new, new).
        if (oldConfig == null) {
            oldConfig = newConfig;
        }
        return new RepoConfigChangeReload(RepoConfigChange.updateOf(oldConfig, newConfig));
    }

    private Set<RepoConfigChangeReload> getRepoConfigCreateChanges(Set<String> createdRepoKeys) {
        // Created repos have no earlier state, so only the database is read; keys it does not
        // return produce no change.
        Set<RepoConfig> createdRepoConfigs = getRepoConfigsFromDb.apply(createdRepoKeys);
        return createdRepoConfigs.stream()
                .map(RepoConfigChangesReloadFactory::toCreateChangeReload)
                .collect(Collectors.toSet());
    }

    private static RepoConfigChangeReload toCreateChangeReload(RepoConfig repoConfig) {
        return new RepoConfigChangeReload(RepoConfigChange.createOf(repoConfig));
    }
}
