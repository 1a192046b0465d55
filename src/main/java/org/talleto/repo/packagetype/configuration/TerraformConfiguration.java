/*
 * Lombok-backed Terraform repository settings: a model version, two upstream URLs marked skip, the
 * repository's Terraform type and an external-dependencies block.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;
import org.talleto.descriptor.repo.TerraformType;
import org.talleto.repo.packagetype.ExternalDependenciesConfig;

@Data
@MetadataVersion(metadataVersion = 1)
public class TerraformConfiguration {
    @MetadataInfo(defaultValue = "0")
    private long modelVersion;

    @MetadataInfo(skip = true)
    private String terraformRegistryUrl = "https://registry.terraform.io";

    @MetadataInfo(skip = true)
    private String terraformProvidersUrl = "https://releases.hashicorp.com";

    /**
     * Initializer and declared metadata default agree, so a new instance is a module repository.
     */
    @MetadataInfo(defaultValue = "MODULE")
    private TerraformType terraformType = TerraformType.MODULE;

    /**
     * No initializer, so this stays null until set.
     */
    @MetadataInfo(skip = true)
    private ExternalDependenciesConfig externalDependencies;
}
