/*
 * Shared file names and digest prefix for Docker manifest handling.
 */
package org.talleto.mime;

public interface DockerNaming {
    String MANIFEST_FILENAME = "manifest.json";
    String MANIFEST_LIST_FILENAME = "list.manifest.json";
    String SHA2_PREFIX = "sha256:";
}
