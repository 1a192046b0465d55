/*
 * Tests that DefaultFederatedRepoMetadataService returns empty answers. The string methods return
 * "", the version fetch returns Integer.MIN_VALUE, the suffix is fixed, and the map results are
 * empty.
 */
package org.talleto.federated.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DefaultFederatedRepoMetadataServiceTest {

    @Test
    void answersEmptyMetadata() {
        FederatedRepoMetadataService service = new DefaultFederatedRepoMetadataService();
        assertEquals("", service.getPackageMetadata("npm", "http://a", "proxy"));
        assertEquals("", service.getPackageMetadataForLocal("npm", "http://a"));
        assertEquals("", service.getFederatedRepoConfigMetadata());
        // Integer.MIN_VALUE is the smallest int, so any real version a caller compares with it is
        // higher.
        assertEquals(Integer.MIN_VALUE, service.fetchHighestMetadataVersion());
        assertEquals("/artifactory", service.getSuffix());
        // Empty input still gives a map, not null.
        Map<String, Map<String, String>> metadata = service.getPackagesMetadata(List.of(), true);
        assertTrue(metadata.isEmpty());
        // The returned map cannot be modified, so callers must copy it before adding entries.
        assertThrows(UnsupportedOperationException.class, () -> metadata.put("k", Map.of()));
        assertTrue(service.getRemoteBasicMetadata(List.of(), false).isEmpty());
    }
}
