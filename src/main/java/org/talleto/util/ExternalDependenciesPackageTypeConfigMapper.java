/*
 * Builds the external-dependencies part shared by several package mappers. It reads an enabled
 * flag, a JSON array of patterns and a remote repository reference from the same flat map those
 * mappers receive.
 */
package org.talleto.util;

import java.util.List;
import java.util.Map;

import org.talleto.repo.packagetype.ExternalDependenciesConfig;

public interface ExternalDependenciesPackageTypeConfigMapper extends BasePackageTypeConfigMapper<ExternalDependenciesConfig> {

    String EXTERNAL_DEPENDENCIES_ENABLED = "externalDependenciesEnabled";
    String EXTERNAL_DEPENDENCIES_REMOTE_REPO_REF = "externalDependenciesRemoteRepoRef";
    String EXTERNAL_DEPENDENCIES_PATTERNS = "externalDependenciesPatterns";

    /**
     * An anonymous class rather than a lambda, so map can call the inherited jsonStringToList
     * default method.
     */
    ExternalDependenciesPackageTypeConfigMapper INSTANCE = new ExternalDependenciesPackageTypeConfigMapper() {
        @Override
        public ExternalDependenciesConfig map(Map<String, String> packageTypeConfig) {
            ExternalDependenciesConfig config = new ExternalDependenciesConfig();

            String externalDepEnabled = packageTypeConfig.get(ExternalDependenciesPackageTypeConfigMapper.EXTERNAL_DEPENDENCIES_ENABLED);
            // Blank or missing patterns give null, which is stored as is rather than replaced by
            // an empty list.
            List<String> externalDepPatternsList = jsonStringToList(
                    ExternalDependenciesPackageTypeConfigMapper.EXTERNAL_DEPENDENCIES_PATTERNS, packageTypeConfig);
            String externalDepRemoteRepoRef = packageTypeConfig.get(
                    ExternalDependenciesPackageTypeConfigMapper.EXTERNAL_DEPENDENCIES_REMOTE_REPO_REF);

            // All three setters always run, so missing keys yield false, null and null.
            config.setEnabled(Boolean.parseBoolean(externalDepEnabled));
            config.setPatterns(externalDepPatternsList);
            config.setRemoteRepoRef(externalDepRemoteRepoRef);
            return config;
        }
    };

}
