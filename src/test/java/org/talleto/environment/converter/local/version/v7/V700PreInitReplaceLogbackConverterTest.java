/*
 * Tests V700PreInitReplaceLogbackConverter against a temporary home. It checks the version range
 * that makes the converter interested, that the logback config is renamed to a timestamped backup,
 * and how a failed rename and an unwritable file are reported. homeWithLogback creates the etc
 * directory and a minimal config for the tests that need one.
 */
package org.talleto.environment.converter.local.version.v7;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talleto.common.home.ArtifactoryHome;
import org.talleto.converter.ConverterPreconditionException;
import org.talleto.version.ArtifactoryServiceVersion;
import org.talleto.version.ArtifactoryServiceVersionProvider;
import org.talleto.version.CompoundVersionDetails;

class V700PreInitReplaceLogbackConverterTest {

    private static final CompoundVersionDetails V6100 =
            new CompoundVersionDetails(ArtifactoryServiceVersionProvider.v6100.get(), 0);
    private static final CompoundVersionDetails V700M001 =
            new CompoundVersionDetails(ArtifactoryServiceVersionProvider.v700m001.get(), 0);
    /**
     * 7.1.0 has no provider constant here, so it is built directly from its name and revision
     * number.
     */
    private static final CompoundVersionDetails V710 =
            new CompoundVersionDetails(new ArtifactoryServiceVersion("7.1.0", 70100900), 0);

    private final V700PreInitReplaceLogbackConverter converter = new V700PreInitReplaceLogbackConverter();

    @TempDir
    Path dir;

    private ArtifactoryHome homeWithLogback() throws IOException {
        ArtifactoryHome home = new ArtifactoryHome(dir.toFile());
        Files.createDirectories(home.getEtcDir().toPath());
        Files.writeString(home.getLogbackConfig().toPath(), "<configuration/>");
        return home;
    }

    @Test
    void interestedOnlyAcross700m001BothBoundsInclusive() {
        ArtifactoryHome home = new ArtifactoryHome(dir.toFile());
        // A range from before v700m001 to after it crosses v700m001, so the converter is
        // interested.
        assertTrue(converter.isInterested(home, V6100, V710));
        // Both bounds are inclusive: a range that starts and ends at v700m001 still counts.
        assertTrue(converter.isInterested(home, V700M001, V700M001));
        // Ranges wholly after or wholly before v700m001 are ignored.
        assertFalse(converter.isInterested(home, V710, V710));
        assertFalse(converter.isInterested(home, V6100, V6100));
    }

    @Test
    void renamesLogbackToDatedBackup() throws IOException {
        ArtifactoryHome home = homeWithLogback();
        converter.convert(home, V6100, V700M001);

        assertFalse(home.getLogbackConfig().exists());
        // The backup name is "logback.xml.date.", then digits, then ".backup". The digits are not
        // predictable, so the file is found by pattern and its content compared with the original.
        File[] backups = home.getEtcDir().listFiles((d, name) -> name.matches("logback\\.xml\\.date\\.\\d+\\.backup"));
        assertEquals(1, backups.length);
        assertEquals("<configuration/>", Files.readString(backups[0].toPath()));
    }

    @Test
    void missingLogbackIsLeftAlone() {
        ArtifactoryHome home = new ArtifactoryHome(dir.toFile());
        assertDoesNotThrow(() -> converter.convert(home, V6100, V700M001));
        // With no config to rename, the converter does not even create the etc directory.
        assertFalse(home.getEtcDir().exists());
    }

    @Test
    void failedRenameKeepsTheIOExceptionAsCause() throws IOException {
        ArtifactoryHome home = homeWithLogback();
        // Every backup name of the next few seconds is taken, so the move must fail.
        long start = System.currentTimeMillis();
        long end = start + 3000;
        // Creates one file for every millisecond value from start to end inclusive, 3001 names in
        // all.
        for (long t = start; t <= end; t++) {
            Files.createFile(new File(home.getEtcDir(), "logback.xml.date." + t + ".backup").toPath());
        }
        // If creating the files took too long, the conversion could pick a timestamp past the
        // covered range. The test is then skipped, using a 500 ms margin, instead of giving a
        // false failure.
        assumeTrue(System.currentTimeMillis() < end - 500, "backup names created too slowly");

        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> converter.convert(home, V6100, V700M001));
        // The IOException from the failed move is kept as the cause of the IllegalStateException.
        assertInstanceOf(IOException.class, e.getCause());
        // The original config stays in place after the failure.
        assertTrue(home.getLogbackConfig().exists());
    }

    @Test
    void preconditionsPassForMissingOrWritableLogback() throws IOException {
        // A home with no logback config passes the preconditions.
        assertDoesNotThrow(() -> converter.assertConversionPreconditions(new ArtifactoryHome(dir.toFile())));
        assertDoesNotThrow(() -> converter.assertConversionPreconditions(homeWithLogback()));
    }

    @Test
    void preconditionsRefuseUnwritableLogback() throws IOException {
        ArtifactoryHome home = homeWithLogback();
        File logback = home.getLogbackConfig();
        // setWritable(false, false) clears the write permission for every user, not only the
        // owner.
        assertTrue(logback.setWritable(false, false));
        // root can write to any file, so the refusal can only be seen as another user
        assumeFalse(logback.canWrite(), "file is still writable (running as root)");

        ConverterPreconditionException e = assertThrows(ConverterPreconditionException.class,
                () -> converter.assertConversionPreconditions(home));
        // The failure message contains the file's absolute path, so the reader can tell which file
        // blocks the upgrade.
        assertTrue(e.getMessage().contains(logback.getAbsolutePath()));
    }
}
