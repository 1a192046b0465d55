/*
 * Tests HomeConverterVersion.convert on a temporary home. When the source version is before
 * v700m001, specific plugin files are deleted by exact name; other files are kept, nothing changes
 * when the source equals v700m001, and a missing plugins directory raises no error.
 */
package org.talleto.environment.converter.local.version;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talleto.common.home.ArtifactoryHome;
import org.talleto.version.ArtifactoryServiceVersionProvider;
import org.talleto.version.CompoundVersionDetails;

class HomeConverterVersionTest {

    /**
     * Two names are expected to be deleted. The unrelated plugin and the ".txt" name, which shares
     * a deleted file's prefix, show that only exact file names match.
     */
    private static final String[] FILES = {"haClusterDump.groovy", "pluginsConfig.groovy", "myPlugin.groovy",
            "haClusterDump.groovy.txt"};

    @TempDir
    Path home;

    private static CompoundVersionDetails details(ArtifactoryServiceVersionProvider provider) {
        // Wraps the version from a provider together with 0 as the second constructor value.
        return new CompoundVersionDetails(provider.get(), 0);
    }

    private File plugins() throws IOException {
        // The plugins directory is taken from the home object, so the test follows wherever it
        // lives; it must be created because the temp directory starts empty.
        File dir = new ArtifactoryHome(home.toFile()).getPluginsDir();
        Files.createDirectories(dir.toPath());
        for (String name : FILES) {
            Files.writeString(new File(dir, name).toPath(), "x");
        }
        return dir;
    }

    @Test
    void removesListedPluginsWhenSourceIsBefore700m001() throws IOException {
        File dir = plugins();
        HomeConverterVersion.convert(new ArtifactoryHome(home.toFile()),
                details(ArtifactoryServiceVersionProvider.v6100), details(ArtifactoryServiceVersionProvider.v700m001));

        assertFalse(new File(dir, "haClusterDump.groovy").exists());
        assertFalse(new File(dir, "pluginsConfig.groovy").exists());
        assertTrue(new File(dir, "myPlugin.groovy").exists());
        // The ".txt" file survives even though its name begins like a deleted one, so matching is
        // on the full file name.
        assertTrue(new File(dir, "haClusterDump.groovy.txt").exists());
    }

    @Test
    void keepsPluginsWhenSourceIs700m001() throws IOException {
        File dir = plugins();
        // A source equal to v700m001 is not before it, so every file in FILES stays.
        HomeConverterVersion.convert(new ArtifactoryHome(home.toFile()),
                details(ArtifactoryServiceVersionProvider.v700m001), details(ArtifactoryServiceVersionProvider.v700m001));

        for (String name : FILES) {
            assertTrue(new File(dir, name).exists(), name);
        }
    }

    @Test
    void missingPluginsDirectoryIsNoError() {
        // The plugins directory is never created in this case.
        assertDoesNotThrow(() -> HomeConverterVersion.convert(new ArtifactoryHome(home.toFile()),
                details(ArtifactoryServiceVersionProvider.v6100), details(ArtifactoryServiceVersionProvider.v700m001)));
    }
}
