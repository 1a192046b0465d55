package org.talleto.version;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Known releases, in ascending revision order; the last one is the running release.
 * Revision scheme: MAJOR.MINOR.PATCH gives MAJOR*10000000 + MINOR*100000 + PATCH*1000 + 900,
 * and MAJOR.MINOR.PATCH-mNNN the same with NNN in place of 900.
 */
public enum ArtifactoryServiceVersionProvider {

    v6100("6.10.0", 61000900),
    v700m001("7.0.0-m001", 70000001);

    private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)(?:-m(\\d{3}))?");

    private final ArtifactoryServiceVersion version;

    ArtifactoryServiceVersionProvider(String version, long revision) {
        this.version = new ArtifactoryServiceVersion(version, revision);
    }

    public ArtifactoryServiceVersion get() {
        return version;
    }

    /**
     * The known release with exactly that version string; null when there is none.
     */
    public static ArtifactoryServiceVersion get(String version) {
        for (ArtifactoryServiceVersionProvider provider : values()) {
            if (provider.version.getVersion().equals(version)) {
                return provider.version;
            }
        }
        return null;
    }

    /**
     * The known release with that revision, else a new version with the given string and revision.
     */
    public static ArtifactoryServiceVersion get(String version, long revision) {
        for (ArtifactoryServiceVersionProvider provider : values()) {
            if (provider.version.getRevision() == revision) {
                return provider.version;
            }
        }
        return new ArtifactoryServiceVersion(version, revision);
    }

    public static long getRevisionFromVersion(String version) {
        Matcher matcher = VERSION_PATTERN.matcher(version);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Not a release version: " + version);
        }
        long build = matcher.group(4) != null ? Long.parseLong(matcher.group(4)) : 900;
        return Long.parseLong(matcher.group(1)) * 10000000 + Long.parseLong(matcher.group(2)) * 100000
                + Long.parseLong(matcher.group(3)) * 1000 + build;
    }

    public static ArtifactoryServiceVersionProvider getCurrent() {
        ArtifactoryServiceVersionProvider[] values = values();
        return values[values.length - 1];
    }
}
