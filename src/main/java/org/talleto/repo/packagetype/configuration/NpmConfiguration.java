/*
 * Lombok @Data bean holding a model version and an external-dependencies setting, which has no
 * initializer and stays null until its setter is called.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;
import org.talleto.repo.packagetype.ExternalDependenciesConfig;

@Data
@MetadataVersion(metadataVersion = 1)
public class NpmConfiguration {
    @MetadataInfo(defaultValue = "0")
    private long modelVersion;
    @MetadataInfo(skip = true)
    private ExternalDependenciesConfig externalDependencies;
}
