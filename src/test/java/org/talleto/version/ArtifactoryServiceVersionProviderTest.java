/*
 * Checks how ArtifactoryServiceVersionProvider maps version strings to the revisions of listed
 * releases and looks versions up by name, or by name and revision. It also checks that
 * CompoundVersionDetails marks only the last listed release as current.
 */
package org.talleto.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ArtifactoryServiceVersionProviderTest {

    @Test
    void revisionSchemeMatchesTheKnownReleases() {
        assertEquals(ArtifactoryServiceVersionProvider.v6100.get().getRevision(),
                ArtifactoryServiceVersionProvider.getRevisionFromVersion("6.10.0"));
        assertEquals(ArtifactoryServiceVersionProvider.v700m001.get().getRevision(),
                ArtifactoryServiceVersionProvider.getRevisionFromVersion("7.0.0-m001"));
        // A version lacking a third part, such as 7.0, is refused.
        assertThrows(IllegalArgumentException.class, () -> ArtifactoryServiceVersionProvider.getRevisionFromVersion("7.0"));
    }

    @Test
    void lookupsByNameAndByRevision() {
        // A name-only lookup returns the shared listed instance, or null for a name that is not
        // listed.
        assertSame(ArtifactoryServiceVersionProvider.v6100.get(), ArtifactoryServiceVersionProvider.get("6.10.0"));
        assertNull(ArtifactoryServiceVersionProvider.get("7.1.0"));
        // Matching by revision finds 7.0.0-m001 even under the name 7.0.0-m1, while an unlisted
        // revision gets a new version that keeps the given name and orders after 7.0.0-m001.
        assertSame(ArtifactoryServiceVersionProvider.v700m001.get(),
                ArtifactoryServiceVersionProvider.get("7.0.0-m1", 70000001));
        ArtifactoryServiceVersion unlisted = ArtifactoryServiceVersionProvider.get("7.1.0", 70100900);
        assertEquals("7.1.0", unlisted.toString());
        assertTrue(ArtifactoryServiceVersionProvider.v700m001.get().before(unlisted));
    }

    @Test
    void onlyTheLastReleaseIsCurrent() {
        // Both use the same second argument, so only the version decides which one is current.
        assertTrue(new CompoundVersionDetails(ArtifactoryServiceVersionProvider.v700m001.get(), 1).isCurrent());
        assertFalse(new CompoundVersionDetails(ArtifactoryServiceVersionProvider.v6100.get(), 1).isCurrent());
    }
}
