/*
 * Checks the repository config model: factory defaults and argument checks, deep copies, JSON
 * round trips for each kind, and moving credentials out of a remote URL. It also covers exporting
 * a federated repo as local, the local cache view of a remote, and the propagation and aggregation
 * models. Further tests cover summaries and small value rules such as header names and key-pair
 * promotion. The helpers build federated configs whose members carry only a URL.
 */
package org.talleto.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import org.junit.jupiter.api.Test;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.RepoConfigChange;
import org.talleto.repo.RepoConfigReload;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.federated.FederatedMember;
import org.talleto.repo.local.LocalRepoChecksumPolicyType;
import org.talleto.repo.packagetype.SnapshotVersionBehavior;
import org.talleto.repo.remote.CustomHttpHeader;
import org.talleto.repo.xray.XrayNotAvailableMode;
import org.talleto.util.AlreadyExistsException;
import org.jfrog.common.JsonUtils;

class RepoConfigModelTest {

    private static FederatedMember member(String url) {
        FederatedMember member = new FederatedMember();
        member.setUrl(url);
        return member;
    }

    /**
     * Builds a Maven federated repo named fed with one member per URL; passing no URLs gives an
     * empty member list.
     */
    private static FederatedRepoConfig federated(String... urls) {
        FederatedRepoConfig config = FederatedRepoConfig.create("fed", RepoType.Maven);
        List<FederatedMember> members = new ArrayList<>();
        for (String url : urls) {
            members.add(member(url));
        }
        config.setFederatedMembers(members);
        return config;
    }

    @Test
    void createSeedsPackageDefaultsAndRefusesBadArguments() {
        // create seeds per-type defaults: a Docker local repo starts with download redirect off,
        // and a Terraform federated repo gets terraformType module.
        assertFalse(LocalRepoConfig.create("docker-local", RepoType.Docker).getRepoTypeConfig().isDownloadRedirect());
        assertEquals("module", FederatedRepoConfig.create("f", RepoType.Terraform).getPackageTypeConfig()
                .get("terraformType"));
        // The release-bundle factory takes only a key and fixes both the package type and the repo
        // type.
        ReleaseBundleRepoConfig bundles = ReleaseBundleRepoConfig.create("rb");
        assertEquals(RepoType.ReleaseBundles, bundles.getPackageType());
        assertEquals(RepoDetailsType.RELEASE_BUNDLE, bundles.getRepoType());

        List<BiFunction<String, RepoType, RepoConfig>> factories = List.of(LocalRepoConfig::create,
                RemoteRepoConfig::create, VirtualRepoConfig::create, FederatedRepoConfig::create);
        // Each of the four factories checks its arguments the same way. A blank key such as one
        // space gives IllegalArgumentException and a null package type gives NullPointerException,
        // each with these exact messages.
        for (BiFunction<String, RepoType, RepoConfig> factory : factories) {
            assertEquals("Repository key cannot be blank", assertThrows(IllegalArgumentException.class,
                    () -> factory.apply(" ", RepoType.Generic)).getMessage());
            assertEquals("Repository package type cannot be null", assertThrows(NullPointerException.class,
                    () -> factory.apply("k", null)).getMessage());
        }
    }

    @Test
    void copyIsDeepAndKeepsTimestamps() {
        FederatedRepoConfig source = federated("https://a/fed");
        source.getBaseConfig().setDescription("before");
        source.setModification(42);
        FederatedRepoConfig copy = RepoConfigCopyFactory.copy(source);
        // The copy is equal, keeps the modification time of 42 and holds its own member objects,
        // so changing its description leaves the source's description alone.
        assertEquals(source, copy);
        assertEquals(42, copy.getModification());
        assertNotSame(source.getFederatedMembers().get(0), copy.getFederatedMembers().get(0));
        copy.getBaseConfig().setDescription("after");
        assertEquals("before", source.getBaseConfig().getDescription());

        VirtualRepoConfig virtual = VirtualRepoConfig.create("v", RepoType.Npm);
        virtual.getRepoTypeConfig().getRepositoryRefs().add("npm-local");
        VirtualRepoConfig virtualCopy = RepoConfigCopyFactory.copy(virtual);
        // Repository refs are copied too: removing one from the copy leaves the original list
        // intact.
        assertTrue(virtualCopy.removeRepository("npm-local"));
        assertEquals(List.of("npm-local"), virtual.getRepoTypeConfig().getRepositoryRefs());

        assertEquals(RepoType.ReleaseBundles, RepoConfigCopyFactory.copy(ReleaseBundleRepoConfig.create("rb"))
                .getPackageType());
        // A local cache config copies to null rather than to a new object, and a null source
        // throws NullPointerException.
        assertNull(RepoConfigCopyFactory.copy(LocalCacheRepoConfig.create(RemoteRepoConfig.create("r", RepoType.Npm))));
        assertThrows(NullPointerException.class, () -> RepoConfigCopyFactory.copy(null));
    }

    @Test
    void jsonWritesAndReadsBackEachKind() {
        JsonUtils json = JsonUtils.getInstance();
        RemoteRepoConfig remote = RemoteRepoConfig.create("npm-remote", RepoType.Npm);
        remote.getRepoTypeConfig().setUrl("https://registry.npmjs.org");
        VirtualRepoConfig virtual = VirtualRepoConfig.create("maven", RepoType.Maven);
        virtual.getRepoTypeConfig().getRepositoryRefs().add("maven-local");
        List<RepoConfig> configs = List.of(LocalRepoConfig.create("docker-local", RepoType.HelmOCI), remote, virtual,
                federated("https://a/fed"), ReleaseBundleRepoConfig.create("rb"));
        // Each kind is read back through the RepoConfig type. It must come back as the same
        // concrete class with the same key, package type and package-type config.
        for (RepoConfig config : configs) {
            byte[] bytes = json.valueToByteArray(config);
            RepoConfig read = json.readValue(bytes, RepoConfig.class);
            assertEquals(config.getClass(), read.getClass());
            assertEquals(config.getKey(), read.getKey());
            assertEquals(config.getPackageType(), read.getPackageType());
            assertEquals(config.getPackageTypeConfig(), read.getPackageTypeConfig());
        }
        String text = new String(json.valueToByteArray(configs.get(0)), StandardCharsets.UTF_8);
        // The kind and the package type are written as lower-case names, here local and helmoci.
        assertTrue(text.contains("\"type\":\"local\"") && text.contains("\"packageType\":\"helmoci\""), text);
        RemoteRepoConfig readRemote = (RemoteRepoConfig) json.readValue(json.valueToByteArray(remote), RepoConfig.class);
        assertEquals("https://registry.npmjs.org", readRemote.getUrl());
        VirtualRepoConfig readVirtual = (VirtualRepoConfig) json.readValue(json.valueToByteArray(virtual), RepoConfig.class);
        assertEquals(List.of("maven-local"), readVirtual.getRepoTypeConfig().getRepositoryRefs());
        FederatedRepoConfig readFederated = (FederatedRepoConfig) json.readValue(json.valueToByteArray(configs.get(3)),
                RepoConfig.class);
        assertEquals("https://a/fed", readFederated.getFederatedMembers().get(0).getUrl());
        // An empty key in the JSON is rejected on reading with a RuntimeException.
        assertThrows(RuntimeException.class, () -> json.readValue(
                "{\"type\":\"local\",\"key\":\"\",\"packageType\":\"npm\"}".getBytes(StandardCharsets.UTF_8),
                RepoConfig.class));
    }

    @Test
    void urlCredentialsMoveToUsernameAndPassword() {
        RemoteRepoConfig remote = RemoteRepoConfig.create("r", RepoType.Generic);
        remote.getRepoTypeConfig().setUrl("https://user:pa:ss@host:8443/path?q=1#frag");
        // The user info is split at its first colon, so "user:pa:ss" gives user "user" and
        // password "pa:ss". The URL keeps its scheme, host, port and path but loses the query and
        // fragment.
        remote.processUrlCredentials();
        assertEquals("user", remote.getRepoTypeConfig().getUsername());
        assertEquals("pa:ss", remote.getRepoTypeConfig().getPassword());
        assertEquals("https://host:8443/path", remote.getUrl());

        remote.getRepoTypeConfig().setUrl("https://u:@host/p");
        // A trailing colon gives an empty password, not null.
        remote.processUrlCredentials();
        assertEquals("u", remote.getRepoTypeConfig().getUsername());
        assertEquals("", remote.getRepoTypeConfig().getPassword());

        // User info with no colon, and a URL that cannot be parsed because of its space, are both
        // left unchanged.
        remote.getRepoTypeConfig().setUrl("https://only-user@host/p");
        remote.processUrlCredentials();
        assertEquals("https://only-user@host/p", remote.getUrl());
        remote.getRepoTypeConfig().setUrl("https://bad url");
        remote.processUrlCredentials();
        assertEquals("https://bad url", remote.getUrl());
    }

    @Test
    void federatedExportsToLocalWithItsMembers() {
        FederatedRepoConfig source = FederatedRepoConfig.create("fed", RepoType.Npm);
        // Members only in the new location (base config); the type config's list stays empty.
        source.getBaseConfig().getFederationConfig().setMembers(List.of(member("https://a/fed"), member("https://b/fed")));
        source.setProxyRef("proxy1");
        // The source's members live only in the base config, yet getFederatedMembers returns them.
        // The export copies them in order as new objects, and the proxy ref becomes the
        // federation's proxy.
        LocalRepoConfig local = LocalRepoConfig.fromFederated(source);
        assertEquals(RepoDetailsType.LOCAL, local.getRepoType());
        assertEquals("fed", local.getKey());
        List<FederatedMember> members = local.getFederation().getMembers();
        assertEquals(List.of("https://a/fed", "https://b/fed"), members.stream().map(FederatedMember::getUrl).toList());
        assertNotSame(source.getFederatedMembers().get(0), members.get(0));
        assertEquals("proxy1", local.getFederation().getProxy());
    }

    @Test
    void localCacheIsALiveViewOfTheRemote() {
        RemoteRepoConfig remote = RemoteRepoConfig.create("docker-remote", RepoType.Docker);
        remote.getBaseConfig().setDescription("Docker Hub");
        remote.setModification(7);
        // The cache's key adds -cache to the remote key, and its description adds " (local file
        // cache)".
        LocalCacheRepoConfig cache = LocalCacheRepoConfig.create(remote);
        assertEquals("docker-remote-cache", cache.getKey());
        assertEquals("Docker Hub (local file cache)", cache.getBaseConfig().getDescription());
        // This description already contains the suffix, though not at the end, and is left as is,
        // so the check finds the text anywhere.
        remote.getBaseConfig().setDescription("Hub (local file cache) mirror");
        assertEquals("Hub (local file cache) mirror", LocalCacheRepoConfig.create(remote).getBaseConfig().getDescription());
        assertTrue(cache.isCache());
        assertEquals(RepoDetailsType.LOCAL, cache.getRepoType());
        // A Docker cache gets an empty dockerProjectId, the client checksum policy and unique
        // snapshot versions.
        assertEquals("", cache.getPackageTypeConfig().get("dockerProjectId"));
        assertEquals(LocalRepoChecksumPolicyType.CLIENT, cache.getRepoTypeConfig().getChecksumPolicyType());
        assertEquals(SnapshotVersionBehavior.UNIQUE, cache.getRepoTypeConfig().getSnapshotVersionBehavior());
        // The cache made earlier sees the remote's later blackout, so it reads through to the live
        // remote config.
        remote.getRepoTypeConfig().setBlackedOut(true);
        assertTrue(cache.getRepoTypeConfig().isBlackedOut());
        // Setting the cache's modification has no effect; it reports the remote's 7.
        cache.setModification(99);
        assertEquals(7, cache.getModification());
        assertEquals("Remote repository config cannot be null",
                assertThrows(NullPointerException.class, () -> LocalCacheRepoConfig.create(null)).getMessage());
    }

    @Test
    void remoteSyncFlagsReadContentSynchronisation() {
        RemoteRepoConfig remote = RemoteRepoConfig.create("r", RepoType.Generic);
        // A new remote has all four content-sync flags off.
        assertFalse(remote.isSmart() || remote.isStatsSyncEnabled() || remote.isPropertiesSyncEnabled()
                || remote.isOriginAbsenceDetectionEnabled());
        remote.getRepoTypeConfig().getContentSynchronisation().getSource().setOriginAbsenceDetection(true);
        // The copy carries the origin-absence flag. Enabling statistics on the copy does not reach
        // the source, so the content-sync settings are copied deeply.
        RemoteRepoConfig copy = RepoConfigCopyFactory.copy(remote);
        assertTrue(copy.isOriginAbsenceDetectionEnabled());
        copy.getRepoTypeConfig().getContentSynchronisation().getStatistics().setEnabled(true);
        assertFalse(remote.isStatsSyncEnabled());
    }

    @Test
    void propagationModelMaps() {
        RepoConfigReload created = new RepoConfigReload("a", RepoDetailsType.LOCAL, RepoType.Npm,
                RepoConfigChange.ConfigAction.REPO_CREATE, 1);
        RepoConfigReload updated = new RepoConfigReload("b", RepoDetailsType.REMOTE, RepoType.Npm,
                RepoConfigChange.ConfigAction.REPO_UPDATE, 2);
        RepoConfigReload deleted = new RepoConfigReload("c", RepoDetailsType.VIRTUAL, RepoType.Npm,
                RepoConfigChange.ConfigAction.REPO_DELETE, 3);
        // Created and updated reloads share the first set and their keys are split by action,
        // while deleted ones go in the second set.
        RepoConfigPropagationModel model = new RepoConfigPropagationModel(Set.of(created, updated),
                Set.of(deleted), false);
        assertFalse(model.isEmpty());
        assertEquals(Set.of("a"), model.getRepoConfigCreatedKeys());
        assertEquals(Set.of("b"), model.getRepoConfigUpdatedKeys());
        assertEquals(Set.of("c"), model.getRepoConfigDeletedKeys());
        // The created-or-updated map turns each reload into a summary keyed by repo key, carrying
        // its modification time and repo type.
        BasicRepoConfig basic = model.getRepoConfigCreatedOrUpdatedMap().get("b");
        assertEquals(2, basic.getModification());
        assertEquals(RepoDetailsType.REMOTE, basic.getRepoType());

        // Two reloads for the same key a make the map ambiguous, so building it throws
        // IllegalStateException.
        RepoConfigReload sameKey = new RepoConfigReload("a", RepoDetailsType.LOCAL, RepoType.Npm,
                RepoConfigChange.ConfigAction.REPO_UPDATE, 5);
        model.setRepoConfigCreateOrUpdate(Set.of(created, sameKey));
        assertThrows(IllegalStateException.class, model::getRepoConfigCreatedOrUpdatedMap);
        // A model built with no arguments is empty and gives an empty map.
        assertTrue(new RepoConfigPropagationModel().isEmpty());
        assertEquals(Map.of(), new RepoConfigPropagationModel().getRepoConfigCreatedOrUpdatedMap());
    }

    @Test
    void aggregatedConfigSplitsByKind() {
        VirtualRepoConfig virtual = VirtualRepoConfig.create("v", RepoType.Npm);
        RemoteRepoConfig remote = RemoteRepoConfig.create("r", RepoType.Npm);
        LocalRepoConfig local = LocalRepoConfig.create("l", RepoType.Npm);
        AggregatedReposConfig aggregated = new AggregatedReposConfig(List.of(virtual, remote, local, federated("https://a/fed"),
                LocalCacheRepoConfig.create(remote)));
        // The federated config is not listed as federated: getAll returns it converted to a local
        // config. The local cache is dropped, so five inputs give four.
        assertTrue(aggregated.getFederatedRepoConfigs().isEmpty());
        assertEquals(List.of(remote), aggregated.getRemoteRepoConfigs());
        // Locals, including the converted federated one, come first, then the remote, then the
        // virtual, unlike the input order.
        assertEquals(List.of("l", "fed", "r", "v"), aggregated.getAll().stream().map(RepoConfig::getKey).toList());
        assertEquals(LocalRepoConfig.class, aggregated.getAll().get(1).getClass());
    }

    @Test
    void summariesCountMembersAndLeaveStagesUnset() {
        VirtualRepoConfig virtual = VirtualRepoConfig.create("v", RepoType.Npm);
        virtual.getRepoTypeConfig().getRepositoryRefs().addAll(List.of("a", "b", "c"));
        virtual.setModification(5);
        BasicRepoConfig basic = virtual.toBasic();
        // The member count is the number of repository refs, 3 here. For a federated repo it is
        // the number of members, 2.
        assertEquals(3, basic.getMemberCount());
        assertEquals(5, basic.getModification());
        assertEquals(RepoDetailsType.VIRTUAL, basic.getRepoType());
        // A summary built from just key, modification, repo type and package type equals the
        // converted one.
        assertEquals(new BasicRepoConfig("v", 5, RepoDetailsType.VIRTUAL, RepoType.Npm), basic);
        assertEquals(2, federated("https://a/fed", "https://b/fed").toBasic().getMemberCount());

        // valueOf leaves stages null; withStages gives a record with the stage list and the other
        // fields unchanged.
        AutoCompleteRepoConfigRecord record = AutoCompleteRepoConfigRecord.valueOf(virtual);
        assertNull(record.stages());
        AutoCompleteRepoConfigRecord staged = record.withStages(List.of("DEV"));
        assertEquals(new AutoCompleteRepoConfigRecord("v", RepoDetailsType.VIRTUAL, RepoType.Npm, List.of("DEV")), staged);
        // A federated repo with no members still maps to the FEDERATED repo type.
        assertEquals(RepoDetailsType.FEDERATED, AutoCompleteRepoConfigRecord.valueOf(federated()).repoType());
    }

    @Test
    void xrayModeParsesAnyCaseAndFallsBackToSystemProperty() {
        XrayRepoConfig xray = new XrayRepoConfig();
        // Parsing ignores case, so Fail_Open gives FAIL_OPEN, and an unknown name falls back to
        // USE_SYSTEM_PROPERTY.
        xray.xrayNotAvailableModeFromString("Fail_Open");
        assertEquals(XrayNotAvailableMode.FAIL_OPEN, xray.getXrayNotAvailableMode());
        xray.xrayNotAvailableModeFromString("sometimes");
        assertEquals(XrayNotAvailableMode.USE_SYSTEM_PROPERTY, xray.getXrayNotAvailableMode());
    }

    @Test
    void propertySetRefsKeyPairsAndHeaderNames() {
        LocalRepoConfig local = LocalRepoConfig.create("l", RepoType.Npm);
        // Refs keep insertion order, and adding an existing one again throws
        // AlreadyExistsException.
        local.addPropertySetRef("build");
        local.addPropertySetRef("artifactory");
        assertEquals(List.of("build", "artifactory"), local.getRepoTypeConfig().getPropertySetRefs());
        assertEquals("Property set build already exists",
                assertThrows(AlreadyExistsException.class, () -> local.addPropertySetRef("build")).getMessage());

        SecurityConfig security = new SecurityConfig();
        security.setPrimaryKeyPairRef("old");
        security.setSecondaryKeyPairRef("new");
        // After two promotions the primary is new and the secondary is empty, so the second
        // promotion did not clear the primary.
        security.promoteKeyPair();
        security.promoteKeyPair();
        assertEquals("new", security.getPrimaryKeyPairRef());
        assertNull(security.getSecondaryKeyPairRef());

        // Header names are trimmed and lower-cased in both the constructor and the setter, and
        // equality compares the normalized name.
        CustomHttpHeader header = new CustomHttpHeader(" X-Token ", "v", true);
        assertEquals("x-token", header.getName());
        assertEquals(new CustomHttpHeader("x-token", "v", true), header);
        header.setName("Other ");
        assertEquals("other", header.getName());
    }
}
