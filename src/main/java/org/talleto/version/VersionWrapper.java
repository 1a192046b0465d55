/*
 * Exposes the single service version that the implementing object holds.
 */
package org.talleto.version;

public interface VersionWrapper {

    ArtifactoryServiceVersion getVersion();
}
