package org.talleto.mapper;

import org.mapstruct.MapperConfig;
import org.mapstruct.ReportingPolicy;

/**
 * ArtifactoryCentralMapperConfig is used to specify common configuration
 */
@MapperConfig(
                // it is needed to use specified mapper if there is a specific method defined for this object
                uses = ArtifactoryBaseMapper.class,
                // unmappedTargetPolicy is set to ERROR - reports an error about unmapped target properties
                unmappedTargetPolicy = ReportingPolicy.ERROR
)
public interface ArtifactoryCentralMapperConfig {
}
