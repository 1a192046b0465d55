/*
 * Lombok-generated data holder for PyPI repository settings; only modelVersion declares a metadata
 * default, while both context paths, the registry URL and the suffix are marked skip.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;

@Data
@MetadataVersion(metadataVersion = 1)
public class PypiConfiguration {
    @MetadataInfo(defaultValue = "0")
    private long modelVersion;

    @MetadataInfo(skip = true)
    private String indexContextPath;

    @MetadataInfo(skip = true)
    private String packagesContextPath;

    @MetadataInfo(skip = true)
    private String pyPIRegistryUrl = "https://pypi.org";

    @MetadataInfo(skip = true)
    private String repositorySuffix = "simple";
}
