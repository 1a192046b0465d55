/*
 * Docker registry settings bean with Lombok-generated accessors, equals, hashCode and toString;
 * each field that declares a metadata default has a matching Java initializer or type default, so
 * a newly constructed instance starts with the values the metadata declares.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;
import org.talleto.repo.packagetype.DockerApiVersion;
import org.talleto.repo.packagetype.ExternalDependenciesConfig;

/**
 * Additional Docker Registry Configuration
 */
@Data
@MetadataVersion(metadataVersion = 1)
public class DockerConfiguration {
    /**
     * Shared as the initializer of dockerTagRetention, so the field and its "1" metadata default
     * agree only while this constant stays 1.
     */
    @MetadataInfo(skip = true)
    public static final int DEFAULT_DOCKER_TAG_RETENTION = 1;

    @MetadataInfo(defaultValue = "0")
    private long modelVersion;

    @MetadataInfo(defaultValue = "1")
    private int dockerTagRetention = DEFAULT_DOCKER_TAG_RETENTION;

    @MetadataInfo(defaultValue = "true")
    private boolean blockPushingSchema1 = true;

    @MetadataInfo(defaultValue = "V2")
    private DockerApiVersion dockerApiVersion = DockerApiVersion.V2;

    @MetadataInfo(defaultValue = "0")
    private int maxUniqueTags;

    @MetadataInfo(skip = true)
    private boolean resolveDockerTagsByTimestamp;

    @MetadataInfo(skip = true)
    private boolean cachingLocalForeignLayersEnabled = false;

    @MetadataInfo(skip = true)
    private ExternalDependenciesConfig externalDependencies;

    @MetadataInfo(skip = true)
    private String dockerProjectId;
}
