/*
 * Exercises getBooleanFromSysConfig, which reads a dotted key from system.yaml in the bound home's
 * etc directory. A JVM system property of the same name overrides the file. The caller's default
 * is returned when no home is bound, when the file or key is absent, or when the YAML cannot be
 * parsed.
 */
package org.talleto.common.home;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArtifactoryHomeTest {

    @TempDir
    Path dir;

    @AfterEach
    void unbind() {
        ArtifactoryHome.unbind();
        System.clearProperty("artifactory.evidence.enabled");
    }

    /**
     * Writes the YAML text into the etc directory of a home on the temp dir and binds that home,
     * so the static lookup reads it.
     */
    private void bindHomeWithYaml(String yaml) throws IOException {
        ArtifactoryHome home = new ArtifactoryHome(dir.toFile());
        Files.createDirectories(home.getEtcDir().toPath());
        Files.writeString(home.getEtcDir().toPath().resolve("system.yaml"), yaml);
        ArtifactoryHome.bind(home);
    }

    @Test
    void readsNestedKeyFromSystemYaml() throws IOException {
        bindHomeWithYaml("""
                artifactory:
                  evidence:
                    enabled: false
                shared:
                  jfrogColdStorage:
                    coldInstanceEnabled: true
                """);
        assertFalse(ArtifactoryHome.getBooleanFromSysConfig("artifactory.evidence.enabled", true));
        assertTrue(ArtifactoryHome.getBooleanFromSysConfig("shared.jfrogColdStorage.coldInstanceEnabled", false));

        System.setProperty("artifactory.evidence.enabled", "true");
        // A system property with the same dotted name wins over the file value.
        assertTrue(ArtifactoryHome.getBooleanFromSysConfig("artifactory.evidence.enabled", false));
    }

    @Test
    void defaultWhenKeyFileOrHomeIsMissing() throws IOException {
        assertTrue(ArtifactoryHome.getBooleanFromSysConfig("artifactory.evidence.enabled", true));

        // A bound home with no system.yaml still yields the default.
        ArtifactoryHome.bind(new ArtifactoryHome(dir.toFile()));
        assertTrue(ArtifactoryHome.getBooleanFromSysConfig("artifactory.evidence.enabled", true));

        bindHomeWithYaml("artifactory:\n  evidence:\n    oci:\n      enabled: false\n");
        // The sibling key under oci does not supply artifactory.evidence.enabled, which is absent
        // here and so gives the default.
        assertTrue(ArtifactoryHome.getBooleanFromSysConfig("artifactory.evidence.enabled", true));
        assertFalse(ArtifactoryHome.getBooleanFromSysConfig("artifactory.evidence.oci.enabled", true));
    }

    @Test
    void unreadableYamlGivesDefault() throws IOException {
        bindHomeWithYaml("artifactory: [unclosed\n");
        assertTrue(ArtifactoryHome.getBooleanFromSysConfig("artifactory.evidence.enabled", true));
    }
}
