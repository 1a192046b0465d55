/*
 * Holds one retrieval cache period in seconds, 600 by default; the copy constructor takes that
 * period from another instance.
 */
package org.talleto.repo.virtual;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class VirtualCacheConfig {
    private long virtualRetrievalCachePeriodSecs = 600;

    public VirtualCacheConfig(VirtualCacheConfig other) {
        virtualRetrievalCachePeriodSecs = other.getVirtualRetrievalCachePeriodSecs();
    }
}
