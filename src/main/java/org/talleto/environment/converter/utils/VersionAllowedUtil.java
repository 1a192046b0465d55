/*
 * Decides whether the allowAnyUpgrade property overrides a version gate by comparing the version
 * it names against a caller's minimum.
 */
package org.talleto.environment.converter.utils;

import jakarta.validation.constraints.NotNull;

import lombok.experimental.UtilityClass;

import org.apache.commons.lang3.StringUtils;
import org.talleto.common.ConstantValues;
import org.talleto.common.home.ArtifactoryHome;
import org.talleto.version.ArtifactoryServiceVersionProvider;

import org.slf4j.Logger;

@UtilityClass
public final class VersionAllowedUtil{

    /*
     * Checks whether the 'upgrade.allowAnyUpgrade.forVersion' property names a version that is
     * the given minimum version or later.
     * return true || false
     */
    public static boolean isUpgradeAllowed(ArtifactoryHome artifactoryHome,
    ArtifactoryServiceVersionProvider minVersion,@NotNull Logger log)
    {
        String versionUpgradeProp = ConstantValues.allowAnyUpgrade.getString(artifactoryHome);
        if(StringUtils.isNotBlank(versionUpgradeProp)){
            try {
                // Looks up the raw string first; if no version matches, retries with the revision
                // derived from the same string.
                var allowedVersion = ArtifactoryServiceVersionProvider.get(versionUpgradeProp);
                if(allowedVersion==null){
                    allowedVersion = ArtifactoryServiceVersionProvider.get(versionUpgradeProp,
                            ArtifactoryServiceVersionProvider.getRevisionFromVersion(versionUpgradeProp));
                }
                // Inclusive, so a property naming exactly the minimum version allows the upgrade.
                if (allowedVersion!=null && minVersion.get().beforeOrEqual(allowedVersion)){
                    return true;}
            } catch (Exception  e) {
                // A parse failure is logged through the caller's logger and the method then
                // returns false, so a bad property never allows the upgrade.
                log.error("Can't parse property upgrade.allowAnyUpgrade.forVersion " + versionUpgradeProp
                        + ", aborting upgrade.");
                log.error("", e);
            }
        }
        return false;
    }
}
