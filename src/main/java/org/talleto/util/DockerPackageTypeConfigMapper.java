/*
 * Builds a Docker configuration from a flat string map. All raw values are read first, then
 * converted. Numbers fall back to defaults when blank, two flags and the API version are applied
 * only when present, and external dependencies come from their shared mapper reading the same map.
 */
package org.talleto.util;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.DockerApiVersion;
import org.talleto.repo.packagetype.configuration.DockerConfiguration;

public interface DockerPackageTypeConfigMapper extends BasePackageTypeConfigMapper<DockerConfiguration> {

    String DOCKER_TAG_RETENTION = "dockerTagRetention";
    String BLOCK_PUSHING_SCHEMA_1 = "blockPushingSchema1";
    String DOCKER_API_VERSION = "dockerApiVersion";
    String MAX_UNIQUE_TAGS = "maxUniqueTags";
    String DOCKER_PROJECT_ID = "dockerProjectId";
    String RESOLVE_DOCKER_TAGS_BY_TIMESTAMP = "resolveDockerTagsByTimestamp";
    String CACHING_LOCAL_FOREIGN_LAYERS_ENABLED = "cachingLocalForeignLayersEnabled";

    DockerPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        if (packageTypeConfig == null) {
            throw new IllegalArgumentException("Package type config can not be null");
        }
        DockerConfiguration config = new DockerConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
        String dockerTagRetention = packageTypeConfig.get(DockerPackageTypeConfigMapper.DOCKER_TAG_RETENTION);
        String blockPushingSchema1 = packageTypeConfig.get(DockerPackageTypeConfigMapper.BLOCK_PUSHING_SCHEMA_1);
        String dockerApiVersion = packageTypeConfig.get(DockerPackageTypeConfigMapper.DOCKER_API_VERSION);
        String maxUniqueTags = packageTypeConfig.get(DockerPackageTypeConfigMapper.MAX_UNIQUE_TAGS);
        String resolveDockerTagsByTimestamp = packageTypeConfig.get(
                DockerPackageTypeConfigMapper.RESOLVE_DOCKER_TAGS_BY_TIMESTAMP);
        String cachingLocalForeignLayersEnabled = packageTypeConfig.get(
                DockerPackageTypeConfigMapper.CACHING_LOCAL_FOREIGN_LAYERS_ENABLED);
        String dockerProjectId = packageTypeConfig.get(DockerPackageTypeConfigMapper.DOCKER_PROJECT_ID);

        config.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));

        config.setExternalDependencies(ExternalDependenciesPackageTypeConfigMapper.INSTANCE.map(packageTypeConfig));

        // Blank retention uses DockerConfiguration.DEFAULT_DOCKER_TAG_RETENTION; "5" gives 5, and
        // non-numeric text throws NumberFormatException.
        config.setDockerTagRetention(StringUtils.isBlank(dockerTagRetention) ? DockerConfiguration.DEFAULT_DOCKER_TAG_RETENTION : Integer.parseInt(dockerTagRetention));
        // A blank maximum falls back to 0, unlike retention's named default.
        config.setMaxUniqueTags(StringUtils.isBlank(maxUniqueTags) ? 0 : Integer.parseInt(maxUniqueTags));

        // Always set; a missing key resolves to false.
        config.setResolveDockerTagsByTimestamp(Boolean.parseBoolean(resolveDockerTagsByTimestamp));

        // Applied only when present, so an absent key leaves this flag, and the caching flag
        // below, as the new configuration set them.
        Optional.ofNullable(blockPushingSchema1)
                .map(Boolean::parseBoolean).ifPresent(config::setBlockPushingSchema1);

        // The text must equal a DockerApiVersion constant name; anything else throws
        // IllegalArgumentException from valueOf.
        Optional.ofNullable(dockerApiVersion)
                .map(DockerApiVersion::valueOf).ifPresent(config::setDockerApiVersion);

        Optional.ofNullable(cachingLocalForeignLayersEnabled)
                .map(Boolean::parseBoolean).ifPresent(config::setCachingLocalForeignLayersEnabled);

        // Blank or missing ids are stored as an empty string, never null.
        config.setDockerProjectId(StringUtils.isBlank(dockerProjectId) ? StringUtils.EMPTY : dockerProjectId);
        return config;
    };
}
