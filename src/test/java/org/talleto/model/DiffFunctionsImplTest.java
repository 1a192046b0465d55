/*
 * Checks that diffFor compares two repository configs of a registered class and reports each
 * changed field under a dotted path, leaving out the fields it ignores. Federated members are
 * paired by URL and custom headers by their lowercased name, so each path names the member or
 * header involved. A class with no registered diff fails.
 */
package org.talleto.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.Diff;
import org.apache.commons.lang3.builder.DiffResult;
import org.junit.jupiter.api.Test;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.federated.FederatedMember;
import org.talleto.repo.remote.CustomHttpHeader;
import org.talleto.repo.xray.XrayNotAvailableMode;

class DiffFunctionsImplTest {

    private final DiffFunctionsImpl diffFunctions = new DiffFunctionsImpl();

    /**
     * Flattens a result into path -> "left -> right". String concatenation prints a missing side
     * as null, the LinkedHashMap keeps the reported order, and a repeated path keeps its first
     * value.
     */
    private static <T> Map<String, String> diff(DiffFunctionsImpl fns, Class<T> c, T left, T right) {
        DiffResult<?> result = fns.diffFor(c, left, right);
        return result.getDiffs().stream().collect(Collectors.toMap(Diff::getFieldName,
                d -> d.getLeft() + " -> " + d.getRight(), (a, b) -> a, LinkedHashMap::new));
    }

    private static FederatedMember member(String url, boolean enabled) {
        FederatedMember member = new FederatedMember();
        member.setUrl(url);
        member.setEnabled(enabled);
        return member;
    }

    @Test
    void changedFieldsShowAndIgnoredFieldsDoNot() {
        LocalRepoConfig left = LocalRepoConfig.create("libs", RepoType.Maven);
        // A deep copy, so edits to right leave left unchanged.
        LocalRepoConfig right = RepoConfigCopyFactory.copy(left);
        right.getBaseConfig().setDescription("new");
        right.getBaseConfig().setModelVersion(9);
        right.getPackageTypeConfig().put("fetchJarsEagerly", "true");
        right.setModification(100);
        right.getRepoTypeConfig().setDownloadRedirect(true);
        right.getSecurityConfig().setXrayNotAvailableMode(XrayNotAvailableMode.FAIL_OPEN);
        // Model version, the package-type config entry and the modification time are changed but
        // not reported, so they are ignored. Turning download redirect on shows up under
        // downloadRedirectConfig.enabled. Setting the not-available mode creates a whole security
        // sub-config, which is reported as null -> object.
        assertEquals(Map.of("baseConfig.description", "null -> new",
                "repoTypeConfig.downloadRedirectConfig.enabled", "false -> true",
                "securityConfig.xrayConfig", "null -> " + right.getSecurityConfig().getXrayConfig()),
                diff(diffFunctions, LocalRepoConfig.class, left, right));
        // Two equal configs give no diffs.
        assertEquals(Map.of(), diff(diffFunctions, LocalRepoConfig.class, left, RepoConfigCopyFactory.copy(left)));
    }

    @Test
    void memberListsArePairedByUrl() {
        FederatedRepoConfig left = FederatedRepoConfig.create("fed", RepoType.Npm);
        left.getRepoTypeConfig().setFederatedMembers(new ArrayList<>(List.of(member("https://a/fed", true),
                member("https://b/fed", true))));
        FederatedRepoConfig right = FederatedRepoConfig.create("fed", RepoType.Npm);
        right.getRepoTypeConfig().setFederatedMembers(new ArrayList<>(List.of(member("https://c/fed", true),
                member("https://a/fed", false))));
        Map<String, String> diffs = diff(diffFunctions, FederatedRepoConfig.class, left, right);
        // Member a is on both sides and only its enabled flag differs, so it gets a field path.
        // Member b exists only on the left and c only on the right, so each is reported whole,
        // with null on the missing side.
        assertEquals(List.of("repoTypeConfig.federatedMembers.https://a/fed.enabled",
                "repoTypeConfig.federatedMembers.https://b/fed", "repoTypeConfig.federatedMembers.https://c/fed"),
                List.copyOf(diffs.keySet()));
        assertEquals("true -> false", diffs.get("repoTypeConfig.federatedMembers.https://a/fed.enabled"));
        assertTrue(diffs.get("repoTypeConfig.federatedMembers.https://b/fed").endsWith("-> null"));
        assertTrue(diffs.get("repoTypeConfig.federatedMembers.https://c/fed").startsWith("null ->"));
    }

    @Test
    void remoteHeadersVirtualCacheAndPackageType() {
        RemoteRepoConfig left = RemoteRepoConfig.create("r", RepoType.Npm);
        // The header is added as X-Token, but its diff path uses x-token, so headers are paired by
        // their lowercased name.
        left.getRepoTypeConfig().getCustomHttpHeaders().add(new CustomHttpHeader("X-Token", "a", true));
        RemoteRepoConfig right = RepoConfigCopyFactory.copy(left);
        right.getRepoTypeConfig().getCustomHttpHeaders().get(0).setValue("b");
        right.getRepoTypeConfig().getContentSynchronisation().setEnabled(true);
        assertEquals(Map.of("repoTypeConfig.contentSynchronisation.enabled", "false -> true",
                "repoTypeConfig.customHttpHeaders.x-token.value", "a -> b"),
                diff(diffFunctions, RemoteRepoConfig.class, left, right));

        VirtualRepoConfig virtualLeft = VirtualRepoConfig.create("v", RepoType.Npm);
        VirtualRepoConfig virtualRight = VirtualRepoConfig.create("v", RepoType.Pypi);
        virtualRight.getRepoTypeConfig().getVirtualCacheConfig().setVirtualRetrievalCachePeriodSecs(60);
        // Package types print in lower case, and the left's default cache period of 600 seconds is
        // reported against the right's 60.
        assertEquals(Map.of("packageType", "npm -> pypi",
                "repoTypeConfig.virtualCacheConfig.virtualRetrievalCachePeriodSecs", "600 -> 60"),
                diff(diffFunctions, VirtualRepoConfig.class, virtualLeft, virtualRight));
    }

    @Test
    void unregisteredClassFails() {
        assertFalse(diffFunctions.containsClass(LocalCacheRepoConfig.class));
        RemoteRepoConfig remote = RemoteRepoConfig.create("r", RepoType.Npm);
        LocalCacheRepoConfig cache = LocalCacheRepoConfig.create(remote);
        // LocalCacheRepoConfig has no diff registered, and diffFor then throws
        // NullPointerException instead of returning a result.
        assertThrows(NullPointerException.class, () -> diffFunctions.diffFor(LocalCacheRepoConfig.class, cache, cache));
    }
}
