/*
 * Checks the default package config values that the local, remote and virtual setters write into a
 * map for a package type. Each helper starts from an empty map, so an expected map lists exactly
 * the keys a setter adds.
 */
package org.talleto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.talleto.descriptor.repo.RepoType;

class DefaultPackageConfigSetterTest {

    private static Map<String, String> local(RepoType type) {
        Map<String, String> map = new HashMap<>();
        LocalDefaultPackageConfigSetter.setDefaultValues(type, map);
        return map;
    }

    private static Map<String, String> remote(RepoType type) {
        Map<String, String> map = new HashMap<>();
        RemoteDefaultPackageConfigSetter.setDefaultValues(type, map);
        return map;
    }

    private static Map<String, String> virtual(RepoType type) {
        Map<String, String> map = new HashMap<>();
        VirtualDefaultPackageConfigSetter.setDefaultValues(type, map);
        return map;
    }

    @Test
    void localDefaults() {
        // Defaults overwrite an existing value, false to true here, and keep keys the setter does
        // not set. A P2 repo gets suppressPomConsistencyChecks.
        Map<String, String> maven = new HashMap<>(Map.of("suppressPomConsistencyChecks", "false", "other", "x"));
        LocalDefaultPackageConfigSetter.setDefaultValues(RepoType.P2, maven);
        assertEquals(Map.of("suppressPomConsistencyChecks", "true", "other", "x"), maven);
        // HelmOCI gets the Docker defaults.
        assertEquals(Map.of("dockerApiVersion", "V2", "dockerTagRetention", "1", "blockPushingSchema1", "true"),
                local(RepoType.HelmOCI));
        assertEquals(Map.of("terraformType", "module"), local(RepoType.Terraform));
        assertEquals(Map.of("encryptStates", "true"), local(RepoType.TerraformBackend));
        assertEquals(Map.of("optionalIndexCompressionFormats", "[\"bz2\"]"), local(RepoType.Debian));
        // A type with no local defaults, such as Npm, leaves the map empty.
        assertTrue(local(RepoType.Npm).isEmpty());
    }

    @Test
    void remoteDefaults() {
        assertEquals(Map.of("suppressPomConsistencyChecks", "true"), remote(RepoType.Gradle));
        // The OCI remote defaults include an empty Docker project id rather than leaving the key
        // out.
        assertEquals("", remote(RepoType.OCI).get("dockerProjectId"));
        assertEquals(Map.of("pyPIRegistryUrl", "https://pypi.org", "repositorySuffix", "simple"), remote(RepoType.Pypi));
        // Go and CocoaPods both get Git VCS defaults with GitHub as the provider.
        assertEquals(Map.of("gitLabResolveSubgroups", "false", "vcsGitProvider", "GITHUB", "vcsType", "GIT"),
                remote(RepoType.Go));
        Map<String, String> cocoaPods = remote(RepoType.CocoaPods);
        assertEquals("https://github.com/CocoaPods/Specs", cocoaPods.get("cocoaPodsSpecsRepoUrl"));
        assertEquals("GITHUB", cocoaPods.get("specsRepoDownloadProvider"));
        assertEquals("GIT", cocoaPods.get("vcsType"));
        assertEquals("https://releases.hashicorp.com", remote(RepoType.Terraform).get("terraformProvidersUrl"));
        assertEquals(Map.of("externalDependenciesEnabled", "true", "externalDependenciesPatterns",
                "[\"**/**vsassets.io/**\"]"), remote(RepoType.AIEditorExtensions));
        assertTrue(remote(RepoType.Generic).isEmpty());
    }

    @Test
    void virtualDefaults() {
        // Virtual defaults differ from local ones: Maven gets the POM cleanup policy and Debian
        // gets its default architectures.
        assertEquals(Map.of("pomRepositoryReferencesCleanupPolicy", "discard_active_reference"), virtual(RepoType.Maven));
        assertEquals(Map.of("debianDefaultArchitectures", "i386,amd64"), virtual(RepoType.Debian));
        assertEquals(Map.of("dockerApiVersion", "V2"), virtual(RepoType.Docker));
    }

    @Test
    void nullTypeIsRefused() {
        // A null type is rejected with NullPointerException and this message. The local setter
        // also rejects null, even when given an immutable empty map.
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> RemoteDefaultPackageConfigSetter.setDefaultValues(null, new HashMap<>()));
        assertEquals("Cannot set package config default values. 'packageType' must not be null", e.getMessage());
        assertThrows(NullPointerException.class, () -> LocalDefaultPackageConfigSetter.setDefaultValues(null, Map.of()));
    }
}
