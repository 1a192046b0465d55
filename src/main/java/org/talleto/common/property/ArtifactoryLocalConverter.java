/*
 * Declares a single no-argument conversion step that implementers run locally.
 */
package org.talleto.common.property;

public interface ArtifactoryLocalConverter {

    void convert();
}
