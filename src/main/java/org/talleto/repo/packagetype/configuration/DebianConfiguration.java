/*
 * Mutable Debian settings bean under metadata version 1: Lombok @Data generates accessors, equals,
 * hashCode and toString for every field, and @MetadataInfo records a metadata default or a skip
 * flag beside each field's Java initializer.
 */
package org.talleto.repo.packagetype.configuration;

import java.util.List;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;
import org.jfrog.common.config.validation.NotUnicode;

/**
 * Additional Debian Configuration
 */
@Data
@MetadataVersion(metadataVersion = 1)
public class DebianConfiguration {

    @MetadataInfo(defaultValue = "0")
    private long modelVersion;

    @MetadataInfo(defaultValue = "false")
    private boolean debianTrivialLayout = false;

    @MetadataInfo(defaultValue = "false")
    private boolean ddebSupported;

    /**
     * Holds the architectures as one comma-separated string, not as a list.
     */
    @MetadataInfo(skip = true)
    private String debianDefaultArchitectures = "i386,amd64";

    /**
     * With no initializer, a new instance holds null here, and "bz2" appears only as the metadata
     * default.
     */
    @MetadataInfo(defaultValue = "bz2")
    private List<@NotUnicode String> optionalIndexCompressionFormats;

    @MetadataInfo(skip = true)
    private List<@NotUnicode String> debianOptionalIndexCompressionFormats;
}
