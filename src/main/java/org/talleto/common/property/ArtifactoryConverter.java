package org.talleto.common.property;

import org.talleto.version.CompoundVersionDetails;

/**
 * Migration step run on upgrade with both the installed and the target version details. Both
 * methods default to a no-op, so an implementation overrides only what it needs.
 */
public interface ArtifactoryConverter {

    /**
     * Converts data from the source to the target version. Does nothing by default.
     *
     * @param originVersions The version details of the currently installed Artifactory
     * @param versionDetails The version details to convert to
     */
    default void convert(CompoundVersionDetails originVersions, CompoundVersionDetails versionDetails) {
    }

    /**
     * Called before converting to determine if we want to convert or not.
     * The default behavior is that we're not interested in converting when there is no origin version
     * or the origin version is the current one.
     *
     * @param originVersions           The version info of the currently installed Artifactory
     * @param configurationVersionInfo The version info of the new converter
     * @return True if we're interested in converting
     */
    default boolean isInterested(CompoundVersionDetails originVersions,
            CompoundVersionDetails configurationVersionInfo) {
        // if we're upgrading from a distinct version
        return originVersions != null && !originVersions.isCurrent();
    }
}
