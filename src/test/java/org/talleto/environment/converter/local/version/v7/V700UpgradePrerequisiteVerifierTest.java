/*
 * Tests V700UpgradePrerequisiteVerifier. It checks which version ranges interest the verifier and
 * that convert refuses the upgrade unless the allowAnyUpgrade system property names a version at
 * or after v700m001.
 */
package org.talleto.environment.converter.local.version.v7;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talleto.common.ConstantValues;
import org.talleto.common.home.ArtifactoryHome;
import org.talleto.version.ArtifactoryServiceVersion;
import org.talleto.version.ArtifactoryServiceVersionProvider;
import org.talleto.version.CompoundVersionDetails;

class V700UpgradePrerequisiteVerifierTest {

    /**
     * V690 lies below v6100, the lower edge of the range the verifier watches.
     */
    private static final CompoundVersionDetails V690 =
            new CompoundVersionDetails(new ArtifactoryServiceVersion("6.9.0", 60900900), 0);
    private static final CompoundVersionDetails V6100 =
            new CompoundVersionDetails(ArtifactoryServiceVersionProvider.v6100.get(), 0);
    private static final CompoundVersionDetails V700M001 =
            new CompoundVersionDetails(ArtifactoryServiceVersionProvider.v700m001.get(), 0);

    private final V700UpgradePrerequisiteVerifier verifier = new V700UpgradePrerequisiteVerifier();

    @TempDir
    Path dir;

    @AfterEach
    void clearProperty() {
        // System properties are global to the JVM, so the one set in a test is cleared afterwards
        // to keep it from reaching other tests.
        System.clearProperty(ConstantValues.allowAnyUpgrade.getPropertyName());
    }

    @Test
    void interestedOnlyFromBelow6100To700m001OrLater() {
        ArtifactoryHome home = new ArtifactoryHome(dir.toFile());
        // Only a source below v6100 with a target of v700m001 or later interests the verifier.
        assertTrue(verifier.isInterested(home, V690, V700M001));
        // A source already at v6100 is not interesting.
        assertFalse(verifier.isInterested(home, V6100, V700M001));
        // A target below v700m001 is not interesting either.
        assertFalse(verifier.isInterested(home, V690, V6100));
    }

    @Test
    void blocksUpgradeUnlessPropertyNames700m001OrLater() {
        ArtifactoryHome home = new ArtifactoryHome(dir.toFile());
        String property = ConstantValues.allowAnyUpgrade.getPropertyName();

        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> verifier.convert(home, V690, V700M001));
        // The refusal message mentions 6.10.x.
        assertTrue(e.getMessage().contains("6.10.x"));

        System.setProperty(property, "6.10.0");
        // A property value below v700m001 still blocks.
        assertThrows(IllegalStateException.class, () -> verifier.convert(home, V690, V700M001));

        System.setProperty(property, "7.0.0-m001");
        // A value equal to v700m001 is enough to allow the upgrade.
        assertDoesNotThrow(() -> verifier.convert(home, V690, V700M001));

        System.setProperty(property, "7.2.0");
        // Any later version is accepted too.
        assertDoesNotThrow(() -> verifier.convert(home, V690, V700M001));
    }
}
