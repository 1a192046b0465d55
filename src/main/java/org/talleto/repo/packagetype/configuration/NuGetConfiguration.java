/*
 * Lombok @Data bean of NuGet settings: a model version, four URL or path strings that start empty
 * rather than null, and two flags.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;

@Data
@MetadataVersion(metadataVersion = 1)
public class NuGetConfiguration {
    @MetadataInfo(defaultValue = "0")
    private long modelVersion;
    @MetadataInfo(skip = true)
    private String feedContextPath = "";
    @MetadataInfo(skip = true)
    private String downloadContextPath = "";
    @MetadataInfo(skip = true)
    private String v3FeedUrl = "";
    /**
     * Both flags start false by Java default, which equals the "false" their annotations declare,
     * so a new instance matches the declared defaults.
     */
    @MetadataInfo(defaultValue = "false")
    private boolean forceNugetAuthentication;
    @MetadataInfo(defaultValue = "false")
    private boolean enableNormalizedVersion;
    @MetadataInfo(skip = true)
    private String symbolServerUrl = "";
}
