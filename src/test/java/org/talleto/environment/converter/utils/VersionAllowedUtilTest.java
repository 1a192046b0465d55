/*
 * Tests VersionAllowedUtil.isUpgradeAllowed with the allow-any-upgrade value taken from a
 * system.properties file that the helper writes into the home's etc directory. It checks that a
 * blank or unparsable value is refused and that a version equal to the minimum is accepted.
 */
package org.talleto.environment.converter.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talleto.common.home.ArtifactoryHome;
import org.talleto.version.ArtifactoryServiceVersionProvider;
import org.slf4j.LoggerFactory;

class VersionAllowedUtilTest {

    @TempDir
    Path dir;

    /** The property comes from the home's etc/system.properties. */
    private boolean allowedWith(String value) throws IOException {
        ArtifactoryHome home = new ArtifactoryHome(dir.toFile());
        Files.createDirectories(home.getEtcDir().toPath());
        // The key is written in properties-file form, key=value, with the value inserted as given,
        // including any spaces.
        Files.writeString(home.getEtcDir().toPath().resolve("system.properties"),
                "upgrade.allowAnyUpgrade.forVersion=" + value + "\n");
        // v700m001 is the minimum version the value is compared with.
        return VersionAllowedUtil.isUpgradeAllowed(home, ArtifactoryServiceVersionProvider.v700m001,
                LoggerFactory.getLogger(VersionAllowedUtilTest.class));
    }

    @Test
    void blankValueIsNotAllowed() throws IOException {
        // A value of only spaces counts as not set.
        assertFalse(allowedWith("  "));
    }

    @Test
    void unparsableVersionIsNotAllowed() throws IOException {
        // An unparsable value returns false instead of throwing.
        assertFalse(allowedWith("seven"));
    }

    @Test
    void knownVersionAtTheMinimumIsAllowed() throws IOException {
        // A value equal to the minimum is allowed, so the bound is inclusive.
        assertTrue(allowedWith("7.0.0-m001"));
    }
}
