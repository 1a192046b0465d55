/*
 * Describes a local repository whose package type is set to release bundles by create().
 * getBaseConfig() wraps the parent's base config in a ReleaseBundleBaseConfig on each call. copy()
 * builds a new instance from the source's key and package type, then replaces each nested config
 * with a newly constructed one built from the source's. getRepoType() always reports
 * RELEASE_BUNDLE.
 */
package org.talleto.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Objects;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.RepoDetailsType;
import org.jfrog.common.config.diff.GenerateDiffFunction;

@GenerateDiffFunction
public class ReleaseBundleRepoConfig extends LocalRepoConfig {

    @JsonCreator
    private ReleaseBundleRepoConfig(@JsonProperty("key") String repoKey,
                                    @JsonProperty("packageType") RepoType packageType) {
        super(repoKey, packageType);
    }

    @Override
    public BaseConfig getBaseConfig() {
        // A new wrapper is built on every call, so two calls never return the same object even
        // though both read the same parent base config.
        return new ReleaseBundleBaseConfig(super.getBaseConfig());
    }

    public static ReleaseBundleRepoConfig create(String repoKey) {
        return new ReleaseBundleRepoConfig(repoKey, RepoType.ReleaseBundles);
    }

    /**
     * Package-private; RepoConfigCopyFactory reaches it. The package type comes from the source
     * rather than being forced to ReleaseBundles. The base config is read through the overriding
     * getBaseConfig(), so BaseConfig's copy constructor receives the wrapper. Creation and
     * modification times are carried over unchanged.
     */
    static ReleaseBundleRepoConfig copy(ReleaseBundleRepoConfig releaseBundleRepoConfig) {
        Objects.requireNonNull(releaseBundleRepoConfig, "Release bundle repo config cannot be null");
        ReleaseBundleRepoConfig repoCopy = new ReleaseBundleRepoConfig(
                releaseBundleRepoConfig.getKey(), releaseBundleRepoConfig.getPackageType()
        );
        repoCopy.setBaseConfig(new BaseConfig(releaseBundleRepoConfig.getBaseConfig()));
        repoCopy.setRepoTypeConfig(new LocalRepositoryRepoTypeConfig(releaseBundleRepoConfig.getRepoTypeConfig()));
        repoCopy.setPackageTypeConfig(new HashMap<>(releaseBundleRepoConfig.getPackageTypeConfig()));
        repoCopy.setSecurityConfig(new SecurityConfig(releaseBundleRepoConfig.getSecurityConfig()));
        repoCopy.setModification(releaseBundleRepoConfig.getModification());
        repoCopy.setCreation(releaseBundleRepoConfig.getCreation());
        return repoCopy;
    }

    @Override
    public RepoDetailsType getRepoType() {
        return RepoDetailsType.RELEASE_BUNDLE;
    }
}
