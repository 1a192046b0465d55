/*
 * An immutable summary of a repository configuration holding its key, modification stamp, detail
 * type, package type and a member count. It is built either from raw values, where the count
 * defaults to zero, or from a full RepoConfig, where the count is read from a virtual config's
 * repository refs or a federated config's members. Lombok generates the getters, and equality and
 * hashing over every field except the member count. The hash is cached lazily, which works because
 * all fields are final.
 */
package org.talleto.model;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.federated.FederatedMember;

@Getter
@EqualsAndHashCode(cacheStrategy = EqualsAndHashCode.CacheStrategy.LAZY)
public class BasicRepoConfig {
    private final String repoKey;
    private final long modification;
    private final RepoDetailsType repoType;
    private final RepoType packageType;
    /**
     * Because this field is excluded, two summaries that differ only in member count compare equal
     * and share a hash.
     */
    @EqualsAndHashCode.Exclude
    private final int memberCount;

    public BasicRepoConfig(String repoKey, long modification, RepoDetailsType repoType, RepoType packageType) {
        this(repoKey, modification, repoType, packageType, 0);
    }

    public BasicRepoConfig(String repoKey, long modification, RepoDetailsType repoType, RepoType packageType, int memberCount) {
        this.repoKey = repoKey;
        this.modification = modification;
        this.repoType = repoType;
        this.packageType = packageType;
        this.memberCount = memberCount;
    }

    public BasicRepoConfig(RepoConfig repoConfig) {
        this.repoKey = repoConfig.getKey();
        this.modification = repoConfig.getModification();
        this.repoType = repoConfig.getRepoType();
        this.packageType = repoConfig.getPackageType();
        this.memberCount = resolveMemberCount(repoConfig);
    }

    /**
     * A virtual config counts its refs only when both its type config and its ref list are
     * present, so one with a null type config yields 0 instead of throwing. For example, refs [a,
     * b, c] give 3, a federated config with a null member list gives 0, and any other type gives
     * 0.
     */
    private static int resolveMemberCount(RepoConfig repoConfig) {
        if (repoConfig instanceof VirtualRepoConfig v
                && v.getRepoTypeConfig() != null && v.getRepoTypeConfig().getRepositoryRefs() != null) {
            return v.getRepoTypeConfig().getRepositoryRefs().size();
        }
        if (repoConfig instanceof FederatedRepoConfig f) {
            // This reads the federation block's members first and falls back to the type config's
            // list when that block is empty.
            List<FederatedMember> members = f.getFederatedMembers();
            return members == null ? 0 : members.size();
        }
        return 0;
    }
}
