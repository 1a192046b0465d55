/*
 * Carries the fields an auto-complete result needs from a repository config, with stages added
 * afterwards.
 */
package org.talleto.model;

import java.util.List;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.RepoDetailsType;

public record AutoCompleteRepoConfigRecord(String repoKey, RepoDetailsType repoType, RepoType packageType, List<String> stages) {
    /**
     * Stages start as null; withStages returns a copy with them set.
     */
    public static AutoCompleteRepoConfigRecord valueOf(RepoConfig repoConfig) {
        return new AutoCompleteRepoConfigRecord(repoConfig.getKey(), repoConfig.getRepoType(), repoConfig.getPackageType(), null);
    }

    public AutoCompleteRepoConfigRecord withStages(List<String> stages) {
        return new AutoCompleteRepoConfigRecord(repoKey, repoType, packageType, stages);
    }
}
