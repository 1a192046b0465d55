/*
 * Blocks an upgrade to v700m001 or later from a source before v6100 unless the
 * upgrade.allowAnyUpgrade.forVersion override permits it. isInterested selects that version gap.
 * convert then returns when VersionAllowedUtil approves, and otherwise logs ERR_MSG and throws
 * IllegalStateException.
 */
package org.talleto.environment.converter.local.version.v7;

import lombok.extern.slf4j.Slf4j;

import org.talleto.common.home.ArtifactoryHome;
import org.talleto.environment.converter.BasicEnvironmentConverter;
import org.talleto.environment.converter.utils.VersionAllowedUtil;
import org.talleto.version.ArtifactoryServiceVersionProvider;
import org.talleto.version.CompoundVersionDetails;

/**
 * Converter to verify that upgrade to 7.0 is allowed from the current version; if not, the conversion fails
 * with an error.
 *
 */
@Slf4j
public class V700UpgradePrerequisiteVerifier implements BasicEnvironmentConverter {

    private static final String ERR_MSG = "Before upgrading to this version, you must " +
        "upgrade to Artifactory version 6.10.x or above.";

    @Override
    public boolean isInterested(ArtifactoryHome home, CompoundVersionDetails source, CompoundVersionDetails target) {
        // Example: a source before v6100 going to v700m001 matches, while a source at v6100 does
        // not.
        return source.getVersion().before(ArtifactoryServiceVersionProvider.v6100.get())
                && target.getVersion().afterOrEqual(ArtifactoryServiceVersionProvider.v700m001.get());
    }

    @Override
    public void convert(ArtifactoryHome artifactoryHome, CompoundVersionDetails source, CompoundVersionDetails target) {

        // Passing v700m001 as the minimum means the property must name v700m001 or a later
        // version; a blank or unparsable value falls through to the error.
        if (VersionAllowedUtil.isUpgradeAllowed(artifactoryHome, ArtifactoryServiceVersionProvider.v700m001, log)){
            log.info("Upgrade is Allowed due to user approval overriding " +
                    "upgrade.allowAnyUpgrade.forVersion property");
            return;
        }
        log.error(ERR_MSG);
        throw new IllegalStateException(ERR_MSG);
    }

    @Override
    public void assertConversionPreconditions(ArtifactoryHome artifactoryHome) {
        // No-op
    }
}
