/*
 * Holds the Conan package-type settings as a Lombok data bean: a model version and an
 * authentication flag that stays false unless set.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;

@Data
@MetadataVersion(metadataVersion = 1)
public class ConanConfiguration {

    @MetadataInfo(defaultValue = "0")
    private long modelVersion;

    @MetadataInfo(defaultValue = "false")
    private boolean forceConanAuthentication;
}
