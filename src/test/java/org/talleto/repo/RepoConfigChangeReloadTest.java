/*
 * Tests how a repository config change is recorded and which special action a reload derives from
 * the old and new configs. Each change is wrapped in one reload, and the reloads are gathered into
 * a RepoConfigChangesReload that orders, groups and filters them. A factory builds those changes
 * from key sets, using a cache lookup for old configs and a database lookup for new ones.
 */
package org.talleto.repo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.LocalRepoConfig;
import org.talleto.model.RemoteRepoConfig;
import org.talleto.model.RepoConfig;
import org.talleto.model.SpecialAction;
import org.talleto.model.VirtualRepoConfig;
import org.talleto.repo.RepoConfigChange.ConfigAction;

class RepoConfigChangeReloadTest {

    /**
     * Wraps an update in a reload and returns its derived action, so each case only has to state
     * the old and new configs.
     */
    private static SpecialAction actionOf(RepoConfig oldConfig, RepoConfig newConfig) {
        return new RepoConfigChangeReload(RepoConfigChange.updateOf(oldConfig, newConfig)).getSpecialAction();
    }

    private static RemoteRepoConfig remote(String key, String url) {
        RemoteRepoConfig config = RemoteRepoConfig.create(key, RepoType.Npm);
        config.getRepoTypeConfig().setUrl(url);
        return config;
    }

    @Test
    void changeRecordsTakeTheNewConfigElseTheOld() {
        LocalRepoConfig oldConfig = LocalRepoConfig.create("libs", RepoType.Maven);
        oldConfig.setModification(5);
        RemoteRepoConfig newConfig = remote("renamed", "https://repo");
        newConfig.setModification(9);

        // An update also counts as create-or-update. Its key comes from the old config (libs, not
        // renamed), while modification 9, the REMOTE kind and the Npm package type come from the
        // new one.
        RepoConfigChange update = RepoConfigChange.updateOf(oldConfig, newConfig);
        assertTrue(update.isUpdate() && update.isCreateOrUpdate() && !update.isCreate());
        assertEquals("libs", update.getRepoKey());
        assertEquals(9, update.getModification());
        assertEquals(RepoDetailsType.REMOTE, update.getRepoType());
        assertEquals(RepoType.Npm, update.getPackageType());

        // A delete has only the old config, so its values come from there: modification 5 and
        // LOCAL.
        RepoConfigChange delete = RepoConfigChange.deleteOf(oldConfig);
        assertTrue(delete.isDelete() && !delete.isCreateOrUpdate());
        assertEquals(5, delete.getModification());
        assertEquals(RepoDetailsType.LOCAL, delete.getRepoType());
        assertTrue(RepoConfigChange.createOf(newConfig).isCreate());

        // With both configs null, a referenced proxy change is neither create, update nor delete,
        // and it reports modification 0.
        RepoConfigChange referenced = new RepoConfigChange("libs", ConfigAction.REFERENCED_PROXY_CHANGE, null, null);
        assertFalse(referenced.isCreateOrUpdate() || referenced.isDelete());
        assertEquals(0, referenced.getModification());
    }

    @Test
    void pomCleanupPolicyChangeOfAVirtualRepo() {
        VirtualRepoConfig withPolicy = VirtualRepoConfig.create("maven", RepoType.Maven);
        VirtualRepoConfig withoutPolicy = VirtualRepoConfig.create("maven", RepoType.Maven);
        withoutPolicy.getPackageTypeConfig().put("pomRepositoryReferencesCleanupPolicy", null);
        // Going from a null cleanup policy to the policy a fresh virtual Maven config holds asks
        // for the POM cleanup action. Comparing against an equal fresh config gives NONE.
        assertEquals(SpecialAction.PERFORM_POM_CLEANUP_POLICY, actionOf(withoutPolicy, withPolicy));
        assertEquals(SpecialAction.NONE, actionOf(withPolicy, VirtualRepoConfig.create("maven", RepoType.Maven)));
        // A non-Maven package map is read as Maven configuration too: unknown keys are ignored.
        assertEquals(SpecialAction.NONE, actionOf(VirtualRepoConfig.create("d", RepoType.Docker),
                VirtualRepoConfig.create("d", RepoType.Docker)));
        // A null policy on the new side is expected to throw NullPointerException instead of
        // giving an action.
        assertThrows(NullPointerException.class, () -> actionOf(withPolicy, withoutPolicy));
    }

    @Test
    void remoteUrlOrTimeoutChangeNeedsTheReplicator() {
        assertEquals(SpecialAction.PERFORM_CONFIGURATION_REPLICATOR,
                actionOf(remote("r", "https://a"), remote("r", "https://b")));
        RemoteRepoConfig slower = remote("r", "https://a");
        // A socket timeout change alone, here to 30000 ms, also calls for the replicator.
        slower.getRepoTypeConfig().setSocketTimeoutMillis(30000);
        assertEquals(SpecialAction.PERFORM_CONFIGURATION_REPLICATOR, actionOf(remote("r", "https://a"), slower));
        RemoteRepoConfig described = remote("r", "https://a");
        described.getBaseConfig().setDescription("other");
        // A description change is not one of the compared remote fields, so it gives NONE. A
        // create has no old config and gives NONE as well.
        assertEquals(SpecialAction.NONE, actionOf(remote("r", "https://a"), described));
        assertEquals(SpecialAction.NONE,
                new RepoConfigChangeReload(RepoConfigChange.createOf(remote("r", "https://a"))).getSpecialAction());
        // The remote comparison expects both configs to be remote, so a local old config raises
        // ClassCastException.
        assertThrows(ClassCastException.class, () -> actionOf(LocalRepoConfig.create("r", RepoType.Npm), described));
    }

    @Test
    void reloadSetGroupsByRepoTypeAndCarriesTheSpecialAction() {
        RepoConfigChangeReload remoteUpdate = new RepoConfigChangeReload(
                RepoConfigChange.updateOf(remote("r", "https://a"), remote("r", "https://b")));
        RepoConfigChangeReload virtualCreate = new RepoConfigChangeReload(
                RepoConfigChange.createOf(VirtualRepoConfig.create("v", RepoType.Npm)));
        RepoConfigChangeReload localDelete = new RepoConfigChangeReload(
                RepoConfigChange.deleteOf(LocalRepoConfig.create("l", RepoType.Npm)));
        RepoConfigChangesReload reloads = new RepoConfigChangesReload(List.of(virtualCreate, remoteUpdate, localDelete));

        // Reloads added as virtual, remote, local come back grouped by repo type as local, remote,
        // virtual.
        assertEquals(List.of(localDelete, remoteUpdate, virtualCreate), reloads.getAll());
        // Filtering by types and an action gives a list, while filtering by an action alone gives
        // a set. A type with no entries gives an empty result.
        assertEquals(List.of(remoteUpdate), reloads.filterBy(Set.of(RepoDetailsType.REMOTE, RepoDetailsType.VIRTUAL),
                ConfigAction.REPO_UPDATE));
        assertEquals(Set.of(virtualCreate), reloads.filterBy(ConfigAction.REPO_CREATE));
        assertTrue(reloads.filterBy(RepoDetailsType.FEDERATED).isEmpty());

        // The per-type map carries each reload's special action and config action over unchanged.
        RepoConfigReload propagated = reloads.toRepoConfigReloadMap().get(RepoDetailsType.REMOTE).get(0);
        assertEquals(SpecialAction.PERFORM_CONFIGURATION_REPLICATOR, propagated.getSpecialAction());
        assertEquals(ConfigAction.REPO_UPDATE, propagated.getConfigAction());

        RepoConfigChangesReload fromChanges = RepoConfigChangesReload.fromChanges(Map.of(RepoDetailsType.LOCAL,
                List.of(RepoConfigChange.createOf(LocalRepoConfig.create("x", RepoType.Npm)))));
        // A changes reload built from a map of changes is read-only, so adding to it throws.
        assertThrows(UnsupportedOperationException.class, () -> fromChanges.add(localDelete));
    }

    @Test
    void factoryBuildsChangesFromTheCacheAndTheDatabase() {
        RemoteRepoConfig cachedOld = remote("updated", "https://old");
        LocalRepoConfig cachedDeleted = LocalRepoConfig.create("deleted", RepoType.Npm);
        RemoteRepoConfig dbUpdated = remote("updated", "https://new");
        LocalRepoConfig dbCreated = LocalRepoConfig.create("created", RepoType.Npm);
        VirtualRepoConfig dbUncached = VirtualRepoConfig.create("uncached", RepoType.Npm);
        Map<String, RepoConfig> cache = Map.of("updated", cachedOld, "deleted", cachedDeleted);
        Map<String, RepoConfig> db = Map.of("updated", dbUpdated, "created", dbCreated, "uncached", dbUncached);
        // The first lookup stands for the cache and returns a list, and the second stands for the
        // database and returns a set. Both skip keys their map lacks, the way a missing repo would
        // be skipped.
        RepoConfigChangesReloadFactory factory = new RepoConfigChangesReloadFactory(
                keys -> keys.stream().filter(cache::containsKey).map(cache::get).toList(),
                keys -> keys.stream().filter(db::containsKey).map(db::get).collect(Collectors.toSet()));

        // The arguments are the created, updated and deleted key sets. unknown is absent from the
        // database and gone is absent from the cache, so neither one yields a change.
        RepoConfigChangesReload reloads = factory.create(Set.of("created", "unknown"), Set.of("updated", "uncached"),
                Set.of("deleted", "gone"));
        Map<String, RepoConfigChange> byKey = reloads.getAll().stream().map(RepoConfigChangeReload::getRepoConfigChange)
                .collect(Collectors.toMap(RepoConfigChange::getRepoKey, change -> change));
        assertEquals(Set.of("created", "updated", "uncached", "deleted"), byKey.keySet());
        assertTrue(byKey.get("created").isCreate());
        assertSame(cachedDeleted, byKey.get("deleted").getOldRepoConfig());
        // An update pairs the cached config as old with the database config as new.
        assertSame(cachedOld, byKey.get("updated").getOldRepoConfig());
        assertSame(dbUpdated, byKey.get("updated").getNewRepoConfig());
        // A key to update that is not cached takes its old config from the database lookup
        // instead.
        assertSame(dbUncached, byKey.get("uncached").getOldRepoConfig());
        assertEquals(SpecialAction.PERFORM_CONFIGURATION_REPLICATOR,
                reloads.filterBy(RepoDetailsType.REMOTE).get(0).getSpecialAction());
    }
}
