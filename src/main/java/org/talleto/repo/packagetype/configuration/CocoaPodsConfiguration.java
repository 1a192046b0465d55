/*
 * Holds the CocoaPods package-type settings as a Lombok data bean. Both URL fields have
 * hand-written setters, which Lombok uses in place of the ones it would generate, so any URL set
 * through them is stored without surrounding whitespace. The spec-repo provider starts as a new
 * object, while the VCS and external dependency settings start null.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;
import org.talleto.repo.packagetype.ExternalDependenciesConfig;
import org.talleto.util.PackageTypeConfigFields;

@Data
@MetadataVersion(metadataVersion = 1)
public class CocoaPodsConfiguration {

    @MetadataInfo(defaultValue = "0")
    private long modelVersion;

    @MetadataInfo(skip = true)
    private ExternalDependenciesConfig externalDependencies;

    @MetadataInfo(defaultValue = "false")
    private boolean cocoaPodsForceModifyIndex = false;

    /**
     * Takes its starting value from the shared package-type field constant.
     */
    @MetadataInfo(skip = true)
    private String cocoaPodsCdnUrl = PackageTypeConfigFields.COCOA_PODS_CDN_URL.getDefaultValue();

    /**
     * StringUtils.trim is null-safe, so null stays null and " host " is stored as "host".
     */
    public void setCocoaPodsCdnUrl(String cocoaPodsCdnUrl) {
        this.cocoaPodsCdnUrl = StringUtils.trim(cocoaPodsCdnUrl);
    }

    @MetadataInfo(skip = true)
    private String cocoaPodsSpecsRepoUrl = "https://github.com/CocoaPods/Specs";

    public void setCocoaPodsSpecsRepoUrl(String cocoaPodsSpecsRepoUrl) {
        this.cocoaPodsSpecsRepoUrl = StringUtils.trim(cocoaPodsSpecsRepoUrl);
    }

    @MetadataInfo(skip = true)
    private VcsGitConfiguration specRepoProvider = new VcsGitConfiguration();

    @MetadataInfo(skip = true)
    private VcsConfiguration vcs;
}
