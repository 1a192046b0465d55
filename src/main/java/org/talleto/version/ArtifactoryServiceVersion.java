/*
 * Pairs a display string with a numeric revision. Equality, hash code and all three comparisons
 * use only the revision, so two instances with different strings but the same revision are equal.
 * toString gives back the display string.
 */
package org.talleto.version;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * A release version, ordered by its revision number.
 */
@Getter
@RequiredArgsConstructor
@EqualsAndHashCode(of = "revision")
public class ArtifactoryServiceVersion {

    private final String version;
    private final long revision;

    public boolean before(ArtifactoryServiceVersion o) {
        return revision < o.revision;
    }

    public boolean beforeOrEqual(ArtifactoryServiceVersion o) {
        return revision <= o.revision;
    }

    public boolean afterOrEqual(ArtifactoryServiceVersion o) {
        return revision >= o.revision;
    }

    @Override
    public String toString() {
        return version;
    }
}
