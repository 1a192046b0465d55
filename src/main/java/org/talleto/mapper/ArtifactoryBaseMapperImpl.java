package org.talleto.mapper;

import org.springframework.stereotype.Component;

/**
 * ArtifactoryBaseMapperImpl is the Spring implementation of ArtifactoryBaseMapper, used by other mappers through the
 * 'uses' param of '@MapperConfig'
 */
@Component
public class ArtifactoryBaseMapperImpl implements ArtifactoryBaseMapper {

}
