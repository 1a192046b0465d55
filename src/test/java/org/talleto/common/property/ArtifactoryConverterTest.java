/*
 * Checks the default isInterested of an otherwise empty ArtifactoryConverter: it returns false
 * with no source version or a source equal to the current release, and true for an upgrade from
 * the older 6.10.0 release.
 */
package org.talleto.common.property;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.talleto.version.ArtifactoryServiceVersionProvider;
import org.talleto.version.CompoundVersionDetails;

class ArtifactoryConverterTest {

    @Test
    void interestedOnlyWhenUpgradingFromAnOlderVersion() {
        ArtifactoryConverter converter = new ArtifactoryConverter() {
        };
        // Both details share timestamp 1, so only the version tells them apart.
        CompoundVersionDetails current = new CompoundVersionDetails(ArtifactoryServiceVersionProvider.getCurrent().get(), 1);
        CompoundVersionDetails older = new CompoundVersionDetails(ArtifactoryServiceVersionProvider.v6100.get(), 1);
        assertFalse(converter.isInterested(null, current));
        assertFalse(converter.isInterested(current, current));
        assertTrue(converter.isInterested(older, current));
    }
}
