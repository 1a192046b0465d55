package org.talleto.util;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.PomCleanupPolicy;
import org.talleto.repo.packagetype.configuration.MavenConfiguration;

public interface MavenPackageTypeConfigMapper extends BasePackageTypeConfigMapper<MavenConfiguration> {

    String SUPPRESS_POM_CONSISTENCY_CHECKS = "suppressPomConsistencyChecks";
    String FETCH_JARS_EAGERLY = "fetchJarsEagerly";
    String FETCH_SOURCES_EAGERLY = "fetchSourcesEagerly";
    String REJECT_INVALID_JARS = "rejectInvalidJars";

    MavenPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        MavenConfiguration mavenConfiguration = new MavenConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
        mavenConfiguration.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));

        mavenConfiguration.setSuppressPomConsistencyChecks(Boolean.parseBoolean(packageTypeConfig.get(SUPPRESS_POM_CONSISTENCY_CHECKS)));
        mavenConfiguration.setFetchJarsEagerly(Boolean.parseBoolean(packageTypeConfig.get(FETCH_JARS_EAGERLY)));
        mavenConfiguration.setFetchSourcesEagerly(Boolean.parseBoolean(packageTypeConfig.get(FETCH_SOURCES_EAGERLY)));
        mavenConfiguration.setRejectInvalidJars(Boolean.parseBoolean(packageTypeConfig.get(REJECT_INVALID_JARS)));
        Optional.ofNullable(packageTypeConfig.get(PackageTypeConfigFields.POM_REPOSITORY_REFERENCES_CLEANUP_POLICY.getKey()))
                .map(PomCleanupPolicy::valueOf)
                .ifPresent(mavenConfiguration::setPomRepositoryReferencesCleanupPolicy);
        return mavenConfiguration;
    };
}
