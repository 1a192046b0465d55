/*
 * Lombok @Data bean of Hex settings: a model version whose annotated default "0" equals the Java
 * default, plus a registry URL and public key.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;
import org.talleto.util.PackageTypeConfigFields;

@Data
@MetadataVersion(metadataVersion = 1)
public class HexConfiguration {
    @MetadataInfo(defaultValue = "0")
    private long modelVersion;
    @MetadataInfo(skip = true)
    private String hexRepositoryUrl = PackageTypeConfigFields.HEX_REGISTRY_URL.getDefaultValue();
    @MetadataInfo(skip = true)
    private String hexPublicKey = PackageTypeConfigFields.HEX_REGISTRY_PUBLIC_KEY.getDefaultValue();
}
