/*
 * Describes one repository configuration change: its key, its action, and the new and old configs,
 * either of which may be null. The factories fill the slots by action: create has only a new
 * config, delete only an old one, and update has both. Derived getters read the new config first
 * and fall back to the old one, so callers get one answer for any action.
 */
package org.talleto.repo;

import jakarta.annotation.Nullable;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RepoConfig;

import static org.talleto.repo.RepoConfigChange.ConfigAction.REPO_CREATE;
import static org.talleto.repo.RepoConfigChange.ConfigAction.REPO_DELETE;
import static org.talleto.repo.RepoConfigChange.ConfigAction.REPO_UPDATE;

@Data
@AllArgsConstructor
public class RepoConfigChange {
    private String repoKey;
    private ConfigAction configAction;
    @Nullable
    private RepoConfig newRepoConfig;
    @Nullable
    private RepoConfig oldRepoConfig;
    @Nullable
    private RepoMetadata repoMetadata;

    public RepoConfigChange(String repoKey, ConfigAction configAction, @Nullable RepoConfig newRepoConfig, @Nullable RepoConfig oldRepoConfig) {
        this(repoKey, configAction, newRepoConfig, oldRepoConfig, null);
    }

    public static RepoConfigChange createOf(RepoConfig repoConfig) {
        return new RepoConfigChange(repoConfig.getKey(), REPO_CREATE, repoConfig, null);
    }

    public static RepoConfigChange updateOf(RepoConfig oldRepoConfig, RepoConfig newRepoConfig) {
        // The key is taken from the old config; if the new config carries a different key, repoKey
        // still holds the old one.
        return new RepoConfigChange(oldRepoConfig.getKey(), REPO_UPDATE, newRepoConfig, oldRepoConfig);
    }

    public static RepoConfigChange deleteOf(RepoConfig repoConfig) {
        return new RepoConfigChange(repoConfig.getKey(), REPO_DELETE, null, repoConfig);
    }

    public boolean isCreate() {
        return configAction == REPO_CREATE;
    }

    public boolean isUpdate() {
        return configAction == REPO_UPDATE;
    }

    public boolean isDelete() {
        return configAction == REPO_DELETE;
    }

    public boolean isCreateOrUpdate() {
        return isCreate() || isUpdate();
    }

    /**
     * Uses the new repo config if present (create/update), otherwise uses the old repo config (delete)
     */
    public long getModification() {
        // Falls back to the old config whenever the new one is absent or has a null modification.
        // Example: a create whose new modification is 42 gives 42, a delete gives the old config's
        // value, and if both are null the result is 0.
        var modification = Optional.ofNullable(extractModification(newRepoConfig))
                                   .orElse(extractModification(oldRepoConfig));
        if (modification == null) {
            modification = 0L;
        }
        return modification;
    }

    /**
     * Uses the new repo config if present (create/update), otherwise uses the old repo config (delete)
     */
    public RepoDetailsType getRepoType() {
        // Unlike getModification, no default applies here: if neither config yields a type, null
        // is returned.
        return Optional.ofNullable(extractRepoType(newRepoConfig))
                .orElse(extractRepoType(oldRepoConfig));
    }

    /**
     * Uses the new repo config if present (create/update), otherwise uses the old repo config (delete)
     */
    public RepoType getPackageType() {
        return Optional.ofNullable(extractPackageType(newRepoConfig))
                       .orElse(extractPackageType(oldRepoConfig));
    }

    /**
     * Null-safe extractors shared by the three getters, so a missing config contributes null
     * instead of throwing.
     */
    private Long extractModification(RepoConfig repoConfig) {
        return repoConfig == null ? null : repoConfig.getModification();
    }

    private RepoDetailsType extractRepoType(RepoConfig repoConfig) {
        return repoConfig == null ? null : repoConfig.getRepoType();
    }

    private RepoType extractPackageType(RepoConfig repoConfig) {
        return repoConfig == null ? null : repoConfig.getPackageType();
    }

    /**
     * No factory produces the REFERENCED_ actions; isCreate, isUpdate and isDelete all return
     * false for them.
     */
    public enum ConfigAction {
        REPO_CREATE,
        REPO_UPDATE,
        REPO_DELETE,
        REFERENCED_PROXY_CHANGE,
        REFERENCED_LAYOUT_CHANGE
    }
}
