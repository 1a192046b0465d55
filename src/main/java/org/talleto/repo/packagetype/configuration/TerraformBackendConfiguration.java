/*
 * Lombok-backed Terraform backend settings: a model version plus a state-encryption flag whose
 * field initializer and declared metadata default are both true.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;

@Data
@MetadataVersion(metadataVersion = 1)
public class TerraformBackendConfiguration {
    @MetadataInfo(defaultValue = "0")
    private long modelVersion;

    @MetadataInfo(defaultValue = "true")
    private boolean encryptStates = true;
}
