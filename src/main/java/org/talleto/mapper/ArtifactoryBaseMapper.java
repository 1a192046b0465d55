package org.talleto.mapper;

/**
 * Shared MapStruct mapping methods; none are needed yet.
 */
public interface ArtifactoryBaseMapper {
}
