/*
 * Helm settings bean under metadata version 1 with Lombok-generated accessors, equals, hashCode
 * and toString; modelVersion alone declares a metadata default, and every other field is marked
 * skip.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;
import org.talleto.repo.packagetype.ExternalDependenciesConfig;

/**
 * Additional Helm Configuration
 */
@Data
@MetadataVersion(metadataVersion = 1)
public class HelmConfiguration {
    @MetadataInfo(defaultValue = "0")
    private long modelVersion;

    /**
     * With no initializer, this stays null until a value is set.
     */
    @MetadataInfo(skip = true)
    private String chartsBaseUrl;

    @MetadataInfo(skip = true)
    private boolean useNamespaces;

    /**
     * Stays null until set.
     */
    @MetadataInfo(skip = true)
    private ExternalDependenciesConfig externalDependencies;

    @MetadataInfo(skip = true)
    private boolean forceMetadataNameVersion;

    @MetadataInfo(skip = true)
    private boolean forceNonDuplicateChart;
}
