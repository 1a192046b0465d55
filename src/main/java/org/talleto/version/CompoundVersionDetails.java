package org.talleto.version;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * A release version together with the time it was recorded.
 */
@Getter
@RequiredArgsConstructor
@EqualsAndHashCode
public class CompoundVersionDetails implements VersionWrapper {

    private final ArtifactoryServiceVersion version;
    private final long timestamp;

    public boolean isCurrent() {
        return version.equals(ArtifactoryServiceVersionProvider.getCurrent().get());
    }
}
