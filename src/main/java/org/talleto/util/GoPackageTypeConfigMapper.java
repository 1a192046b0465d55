/*
 * Builds a Go configuration from a string map. Its external-dependency and VCS parts come from
 * shared mappers reading the same map, alongside a model version and a GitLab subgroup flag.
 */
package org.talleto.util;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.packagetype.configuration.GoConfiguration;

public interface GoPackageTypeConfigMapper extends BasePackageTypeConfigMapper<GoConfiguration> {

    String GITLAB_RESOLVE_SUBGROUPS = "gitLabResolveSubgroups";

    GoPackageTypeConfigMapper INSTANCE = packageTypeConfig -> {
        // Null is rejected here, before the external-dependencies mapper, which has no null check
        // of its own, receives the map.
        if (packageTypeConfig == null) {
            throw new IllegalArgumentException("Package type config can not be null");
        }
        GoConfiguration goConfiguration = new GoConfiguration();

        String modelVersion = packageTypeConfig.get(BasePackageTypeConfigMapper.MODEL_VERSION);
        goConfiguration.setModelVersion(StringUtils.isBlank(modelVersion) ? 0 : Long.parseLong(modelVersion));

        goConfiguration.setExternalDependencies(ExternalDependenciesPackageTypeConfigMapper.INSTANCE.map(packageTypeConfig));

        goConfiguration.setVcs(VcsPackageTypeConfigMapper.INSTANCE.map(packageTypeConfig));

        // Missing text, or text other than "true", turns subgroup resolution off.
        goConfiguration.setGitLabResolveSubgroups(Boolean.parseBoolean(packageTypeConfig.get(GITLAB_RESOLVE_SUBGROUPS)));

        return goConfiguration;
    };

}
