/*
 * Go settings bean with Lombok-generated accessors, equals, hashCode and toString; only
 * modelVersion carries a metadata default, while the other three fields are marked skip and start
 * as null or false.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;
import org.talleto.repo.packagetype.ExternalDependenciesConfig;

/**
 * Additional GO Configuration
 */
@Data
@MetadataVersion(metadataVersion = 1)
public class GoConfiguration {
    @MetadataInfo(defaultValue = "0")
    private long modelVersion;

    @MetadataInfo(skip = true)
    private ExternalDependenciesConfig externalDependencies;

    @MetadataInfo(skip = true)
    private VcsConfiguration vcs;

    @MetadataInfo(skip = true)
    private boolean gitLabResolveSubgroups;
}
