package org.talleto.repo;

import org.talleto.model.RepoConfig;

/**
 * A wrapper class to pass something that is a RepoConfig + extra.
 * Extra depends on which repo type we're calling it. it contains the type specific config info (such as typeSpecificConfig on local repo)
 */
public class ExtendedRepositoryConfig<T> {
    /**
     * Only the type-specific part has a getter in this class.
     */
    private RepoConfig repositoryConfig;
    private T extendedRepoConfig;

    /**
     * Neither argument is checked, so either part may be null.
     */
    public ExtendedRepositoryConfig(RepoConfig repositoryConfig, T extendedRepoConfig) {
        this.repositoryConfig = repositoryConfig;
        this.extendedRepoConfig = extendedRepoConfig;
    }

    public T getExtendedRepoConfig() {
        return extendedRepoConfig;
    }
}
