/*
 * Names three retention operations; toString gives the spaced display label, while name() still
 * returns the constant identifier.
 */
package org.talleto.descriptor.retention;

public enum ArtifactRetentionOperationType {
    ARCHIVE("Archive"),
    ARTIFACT_RESTORE("Artifact Restore"),
    PACKAGE_RESTORE("Package Restore");

    private final String name;

    ArtifactRetentionOperationType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
