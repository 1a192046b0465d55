/*
 * Lombok @Data bean pairing a model version with a layout flag; the flag has no initializer, so
 * every new instance starts with it false.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;

@Data
@MetadataVersion(metadataVersion = 1)
public class HuggingFaceMLConfiguration {
    @MetadataInfo(defaultValue = "0")
    private long modelVersion;
    @MetadataInfo(skip = true)
    private boolean mlRepoLayout;
}
