/*
 * Holds the Composer package-type settings as a Lombok data bean: a model version, a V1 indexing
 * flag, a registry URL and VCS settings.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;

@Data
@MetadataVersion(metadataVersion = 1)
public class ComposerConfiguration {

    @MetadataInfo(defaultValue = "0")
    private long modelVersion;

    /**
     * Off by default, which matches both the field initializer and the declared default value.
     */
    @MetadataInfo(defaultValue = "false")
    private boolean enableComposerV1Indexing = false;

    @MetadataInfo(skip = true)
    private String composerRegistryUrl = "https://packagist.org";

    @MetadataInfo(skip = true)
    private VcsConfiguration vcs;
}
