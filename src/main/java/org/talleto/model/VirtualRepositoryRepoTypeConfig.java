package org.talleto.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.talleto.repo.virtual.VirtualCacheConfig;
import org.jfrog.common.config.diff.DiffAtomic;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

@Data
@GenerateDiffFunction
public class VirtualRepositoryRepoTypeConfig implements SpecificTypeRepositoryConfig {

    /**
     * The Key of a local repository that newly deployed artifacts should be deployed to.
     */
    @NotUnicode
    private String defaultDeploymentRepoRef;

    /**
     * Indicates whether Artifactory Requests can be redirected to retrieve artifacts from remote repositories
     * configured as part of this Virtual repository definitions.
     */
    private boolean artifactoryRequestsCanRetrieveRemoteArtifacts;

    private VirtualCacheConfig virtualCacheConfig = new VirtualCacheConfig();

    @DiffAtomic
    private List<@NotUnicode String> repositoryRefs = new ArrayList<>();

    /**
     * Starts with an empty ref list and a default cache config.
     */
    public VirtualRepositoryRepoTypeConfig() {
    }

    /**
     * Gives the copy its own list and cache config, so it shares no mutable state with the source.
     * A null argument throws NullPointerException.
     */
    public VirtualRepositoryRepoTypeConfig(VirtualRepositoryRepoTypeConfig virtualRepositoryRepoTypeConfig) {
        this.defaultDeploymentRepoRef = virtualRepositoryRepoTypeConfig.getDefaultDeploymentRepoRef();
        this.artifactoryRequestsCanRetrieveRemoteArtifacts = virtualRepositoryRepoTypeConfig.isArtifactoryRequestsCanRetrieveRemoteArtifacts();
        this.virtualCacheConfig = new VirtualCacheConfig(virtualRepositoryRepoTypeConfig.getVirtualCacheConfig());
        this.repositoryRefs = new ArrayList<>(virtualRepositoryRepoTypeConfig.getRepositoryRefs());
    }
}
