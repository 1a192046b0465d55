/*
 * Holds a flat summary of one repo config change: key, repo type, package type, action and a
 * modification value. It is built from a RepoConfigChange, taking the modification from the old
 * config for deletes and from the new config otherwise. toBasic reduces it to a BasicRepoConfig.
 */
package org.talleto.repo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.BasicRepoConfig;
import org.talleto.model.RepoConfig;
import org.talleto.model.SpecialAction;
import org.talleto.repo.RepoConfigChange.ConfigAction;

/**
 * DTO holding the basic details of a repo config change.
 */
@Data
@AllArgsConstructor
@Builder
public class RepoConfigReload {
    private String repoKey;
    private RepoDetailsType repoType;
    private RepoType packageType;

    private ConfigAction configAction;
    /**
     * The five-argument constructor does not assign this field, so objects built through it keep
     * NONE.
     */
    private SpecialAction specialAction = SpecialAction.NONE;

    private long modification;

    public RepoConfigReload(RepoConfigChange repoConfigChange) {
        this(repoConfigChange.getRepoKey(),
                repoConfigChange.getRepoType(),
                repoConfigChange.getPackageType(),
                repoConfigChange.getConfigAction(),
                resolveAndGetModification(repoConfigChange));
    }

    public RepoConfigReload(String repoKey, RepoDetailsType repoType, RepoType packageType,
                            ConfigAction configAction, long modification) {
        this.repoKey = repoKey;
        this.repoType = repoType;
        this.packageType = packageType;
        this.configAction = configAction;
        this.modification = modification;
    }

    private static long resolveAndGetModification(RepoConfigChange repoConfigChange) {
        RepoConfig oldRepoConfig = repoConfigChange.getOldRepoConfig();
        RepoConfig newRepoConfig = repoConfigChange.getNewRepoConfig();
        // Stays 0 when neither branch finds a config to read.
        long modification = 0;
        // Deletes prefer the old config; a delete with no old config falls through to the new one,
        // so an old config of null and a new one with modification 5 gives 5.
        if (repoConfigChange.getConfigAction() == ConfigAction.REPO_DELETE && oldRepoConfig != null) {
            modification = oldRepoConfig.getModification();
        } else if (newRepoConfig != null) {
            modification = newRepoConfig.getModification();
        }
        return modification;
    }

    public BasicRepoConfig toBasic() {
        // The config action and special action are not carried over.
        return new BasicRepoConfig(repoKey, modification, repoType, packageType);
    }
}
