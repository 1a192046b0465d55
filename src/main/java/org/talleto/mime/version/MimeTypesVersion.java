package org.talleto.mime.version;

/**
 * The mimetypes.xml versions that have a converter package, oldest first.
 */
public enum MimeTypesVersion {
    v2, v5, v15, v16, v17;

    public static MimeTypesVersion getCurrent() {
        MimeTypesVersion[] versions = values();
        return versions[versions.length - 1];
    }

    /**
     * The version number as text, e.g. "17" for v17.
     */
    public String versionString() {
        return name().substring(1);
    }
}
