/*
 * Groups repo config change reloads into lists keyed by repo details type and answers queries over
 * them by type, by action or both. Instances are built from one change, from a collection added
 * one at a time, or from already grouped RepoConfigChange lists. add appends to the same map that
 * every query reads. toRepoConfigReloadMap turns the grouped reloads into RepoConfigReload lists
 * under the same keys.
 */
package org.talleto.repo;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.talleto.repo.RepoConfigChange.ConfigAction;

public record RepoConfigChangesReload(
        Map<RepoDetailsType, List<RepoConfigChangeReload>> mappedByRepoType) {

    public RepoConfigChangesReload(RepoConfigChangeReload repoConfigChangeReload) {
        // Set.of throws NullPointerException on a null element, so a null change fails here before
        // it reaches add.
        this(Set.of(repoConfigChangeReload));
    }

    public RepoConfigChangesReload(Collection<RepoConfigChangeReload> repoConfigChangeReloads) {
        // Starts from an empty EnumMap so add can fill it; an EnumMap rejects a null repo type key
        // and iterates its keys in enum declaration order.
        this(new EnumMap<>(RepoDetailsType.class));
        repoConfigChangeReloads.forEach(this::add);
    }

    public static RepoConfigChangesReload fromChanges(Map<RepoDetailsType,
            List<RepoConfigChange>> repoConfigChangesByType) {
        Map<RepoDetailsType, List<RepoConfigChangeReload>> repoConfigChangeReloadsByType = new EnumMap<>(RepoDetailsType.class);
        // Each type's list is converted element by element, keeping its order; a type mapped to an
        // empty list stays as a key with an empty list.
        repoConfigChangesByType.forEach((type, repoConfigChanges) -> repoConfigChangeReloadsByType.put(type,
                repoConfigChanges.stream()
                        .map(RepoConfigChangeReload::new)
                        .toList()));
        return new RepoConfigChangesReload(repoConfigChangeReloadsByType);
    }

    public List<RepoConfigChangeReload> filterBy(RepoDetailsType repoType) {
        // For a type with no entries this returns a new empty list that is not stored in the map,
        // so adding to it changes nothing here.
        return mappedByRepoType.getOrDefault(repoType, Lists.newArrayList());
    }

    public List<RepoConfigChangeReload> filterBy(RepoDetailsType repoType,
                                                 ConfigAction action) {
        return filterBy(repoType, Set.of(action));
    }

    public List<RepoConfigChangeReload> filterBy(RepoDetailsType repoType,
                                                 Set<ConfigAction> actions) {
        return mappedByRepoType.getOrDefault(repoType, Lists.newArrayList()).stream()
                .filter(repoConfigChangeReload -> actions.contains(repoConfigChangeReload.getConfigAction()))
                .toList();
    }

    public List<RepoConfigChangeReload> filterBy(Set<RepoDetailsType> repoTypes,
                                                 ConfigAction action) {
        return filterBy(repoTypes, Set.of(action));
    }

    public List<RepoConfigChangeReload> filterBy(Set<RepoDetailsType> repoTypes,
                                              Set<ConfigAction> actions) {
        // Walks the map's keys rather than the requested set, so requested types with no entries
        // are skipped and results follow the map's key order; with types {A, B} requested and only
        // A stored, only A's matching entries come back.
        return mappedByRepoType.keySet().stream()
                .filter(repoTypes::contains)
                .flatMap(repoType -> filterBy(repoType, actions).stream())
                .toList();
    }

    public Set<RepoConfigChangeReload> filterBy(ConfigAction configAction) {
        // Collecting into a Set merges equal entries and drops order, so the result can be smaller
        // than getAll filtered the same way.
        return mappedByRepoType.values().stream()
                .flatMap(Collection::stream)
                .filter(repoConfigChangeReload -> repoConfigChangeReload.getConfigAction() == configAction)
                .collect(Collectors.toSet());
    }

    public List<RepoConfigChangeReload> getAll() {
        return mappedByRepoType.values().stream()
                .flatMap(Collection::stream)
                .toList();
    }

    public void add(RepoConfigChangeReload repoConfigChangeReload) {
        // putIfAbsent keeps any list already stored for the type, so the next line appends to
        // whichever list is in the map.
        mappedByRepoType.putIfAbsent(repoConfigChangeReload.getRepoType(), Lists.newArrayList());
        mappedByRepoType.get(repoConfigChangeReload.getRepoType()).add(repoConfigChangeReload);
    }

    /**
     * Converts the map of RepoConfigChangeReload to a map of RepoConfigReload.
     */
    public Map<RepoDetailsType, List<RepoConfigReload>> toRepoConfigReloadMap() {
        Map<RepoDetailsType, List<RepoConfigReload>> repoConfigReloadMap = new EnumMap<>(RepoDetailsType.class);
        // Every stored type gets an entry, even one whose list is empty.
        mappedByRepoType.forEach((repoType, repoConfigChangeReloads) -> {
            List<RepoConfigReload> repoConfigReloads = repoConfigChangeReloads.stream()
                    .map(RepoConfigChangeReload::toRepoConfigReload)
                    .toList();
            repoConfigReloadMap.put(repoType, repoConfigReloads);
        });
        return repoConfigReloadMap;
    }
}
