/*
 * Holds the Bower package-type settings as a Lombok data bean: a model version, external
 * dependency settings, a registry URL and VCS settings.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;
import org.talleto.repo.packagetype.ExternalDependenciesConfig;

@Data
@MetadataVersion(metadataVersion = 1)
public class BowerConfiguration {

    @MetadataInfo(defaultValue = "0")
    private long modelVersion;

    @MetadataInfo(skip = true)
    private ExternalDependenciesConfig externalDependencies;

    @MetadataInfo(skip = true)
    private String bowerRegistryUrl = "https://registry.bower.io";

    /**
     * No initializer creates this object, so it stays null until a setter supplies one.
     */
    @MetadataInfo(skip = true)
    private VcsConfiguration vcs;

}
