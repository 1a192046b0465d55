/*
 * Lombok-backed YUM repository settings: metadata calculation and file-list indexing off by
 * default, a root depth defaulting to 0, and group file names.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;
import org.jfrog.common.config.validation.NotUnicode;

@Data
@MetadataVersion(metadataVersion = 1)
public class YumConfiguration {
    @MetadataInfo(defaultValue = "0")
    private long modelVersion;

    @MetadataInfo(defaultValue = "false")
    private boolean calculateYumMetadata;

    @MetadataInfo(defaultValue = "false")
    private boolean enableFileListsIndexing;

    @MetadataInfo(defaultValue = "0")
    private int yumRootDepth;

    /**
     * The only field without a declared default, and the only one under the NotUnicode constraint.
     */
    @NotUnicode
    @MetadataInfo
    private String yumGroupFileNames;
}
