/*
 * Holds the Cargo package-type settings as a Lombok data bean: a model version, two access and
 * index flags, and Git settings.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;

@Data
@MetadataVersion(metadataVersion = 1)
public class CargoConfiguration {

    @MetadataInfo(defaultValue = "0")
    private long modelVersion;

    @MetadataInfo(defaultValue = "false")
    private boolean cargoAnonymousAccess;

    /**
     * This flag starts true, so the field initializer and its declared default value agree.
     */
    @MetadataInfo(defaultValue = "true")
    private boolean cargoInternalIndex = true;

    @MetadataInfo(skip = true)
    private GitConfiguration git;
}
