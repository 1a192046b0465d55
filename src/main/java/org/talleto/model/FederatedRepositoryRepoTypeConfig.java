/*
 * Holds federated-specific repository type settings on top of the local ones: the member list, the
 * members' modification date, the proxy reference and its disable flag, and a thread limit. Lombok
 * generates the accessors and equality that includes the superclass fields. The no-arg constructor
 * leaves an empty member list and a zero date. The copy constructor copies the superclass state
 * and then each member through FederatedMember's copy constructor.
 */
package org.talleto.model;

import com.google.common.collect.Lists;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.repo.federated.FederatedMember;
import org.jfrog.common.config.diff.DiffIgnore;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

@GenerateDiffFunction
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public @Data class FederatedRepositoryRepoTypeConfig extends LocalRepositoryRepoTypeConfig {
    /**
     * The copy constructor relies on this starting as an empty mutable list so it can append the
     * copied members.
     */
    private List<FederatedMember> federatedMembers = Lists.newArrayList();

    @DiffIgnore
    @MetadataInfo(defaultValue = "0")
    private long modificationDate;

    @NotUnicode
    @MetadataInfo(skip = true)
    private String proxyRef;

    @MetadataInfo(defaultValue = "0")
    private Integer maxNumberOfThreads;

    @MetadataInfo(skip = true)
    private boolean disableProxy;

    /**
     * The source and its member list must be non-null, since both are dereferenced without checks.
     */
    public FederatedRepositoryRepoTypeConfig(FederatedRepositoryRepoTypeConfig federatedRepositoryRepoTypeConfig) {
        super(federatedRepositoryRepoTypeConfig);
        federatedRepositoryRepoTypeConfig.getFederatedMembers().forEach(
                federatedMember -> this.federatedMembers.add(new FederatedMember(federatedMember)));
        this.modificationDate = federatedRepositoryRepoTypeConfig.getModificationDate();
        this.proxyRef = federatedRepositoryRepoTypeConfig.getProxyRef();
        this.maxNumberOfThreads = federatedRepositoryRepoTypeConfig.getMaxNumberOfThreads();
        this.disableProxy = federatedRepositoryRepoTypeConfig.isDisableProxy();
    }
}
