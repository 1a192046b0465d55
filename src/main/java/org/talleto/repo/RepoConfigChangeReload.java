/*
 * Wraps a repository config change and, when it is constructed, decides whether an update needs a
 * follow-up action. For updates to virtual repositories it compares the Maven POM cleanup policy
 * read from each side's package-type config. For updates to remote repositories it compares the
 * socket timeout and the URL. A difference sets the special action, which otherwise stays NONE and
 * can also be changed later through the setter. toRepoConfigReload flattens the result into a
 * RepoConfigReload.
 */
package org.talleto.repo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RemoteRepoConfig;
import org.talleto.model.RepoConfig;
import org.talleto.model.SpecialAction;
import org.talleto.repo.packagetype.PomCleanupPolicy;
import org.talleto.repo.packagetype.configuration.MavenConfiguration;
import org.jfrog.common.JsonUtils;

/**
 * a wrapper class for RepoConfigChange, also adding in SpecialAction cases
 */
@ToString
public class RepoConfigChangeReload {

    @Getter
    private final RepoConfigChange repoConfigChange;
    @Getter
    @Setter
    private SpecialAction specialAction = SpecialAction.NONE;

    public RepoConfigChangeReload(RepoConfigChange repoConfigChange) {
        this.repoConfigChange = repoConfigChange;

        //there are some special update cases
        handleSpecialUpdateActions(repoConfigChange);
    }

    /**
     * Copies the values at call time, so a special action set afterwards does not reach a reload
     * that was already built.
     */
    RepoConfigReload toRepoConfigReload() {
        return new RepoConfigReload(
                getRepoKey(),
                getRepoType(),
                getPackageType(),
                getConfigAction(),
                getSpecialAction(),
                getModification()
        );
    }

    public long getModification() {
        return this.repoConfigChange.getModification();
    }

    public RepoConfigChange.ConfigAction getConfigAction() {
        return this.repoConfigChange.getConfigAction();
    }

    public RepoType getPackageType() {
        return this.repoConfigChange.getPackageType();
    }

    public RepoDetailsType getRepoType() {
        return this.repoConfigChange.getRepoType();
    }

    public String getRepoKey() {
        return this.repoConfigChange.getRepoKey();
    }

    private void handleSpecialUpdateActions(RepoConfigChange repoConfigChange) {
        // Only updates are inspected, and both configs must be non-null here because the checks
        // dereference new and old. A repository type matches at most one of VIRTUAL and REMOTE, so
        // at most one handler sets the action.
        if (repoConfigChange.getConfigAction() == RepoConfigChange.ConfigAction.REPO_UPDATE) {
            handleSpecialVirtualAction(repoConfigChange);
            handleSpecialRemoteAction(repoConfigChange);
        }
    }

    /**
     * The old config is cast to RemoteRepoConfig as well, so this relies on the update keeping the
     * repository remote.
     */
    private void handleSpecialRemoteAction(RepoConfigChange repoConfigChange) {
        //update affecting remote replication
        if (repoConfigChange.getNewRepoConfig().getRepoType() == RepoDetailsType.REMOTE) {
            //fields used in remote replication
            if (isRemoteRepoConfigChanged((RemoteRepoConfig) repoConfigChange.getNewRepoConfig(), (RemoteRepoConfig) repoConfigChange.getOldRepoConfig())) {
                setSpecialAction(SpecialAction.PERFORM_CONFIGURATION_REPLICATOR);
            }
        }
    }

    private void handleSpecialVirtualAction(RepoConfigChange repoConfigChange) {
        if (repoConfigChange.getNewRepoConfig().getRepoType() == RepoDetailsType.VIRTUAL) {
            if (isPomCleanUpPolicyChanged(repoConfigChange.getNewRepoConfig(), repoConfigChange.getOldRepoConfig())) {
                setSpecialAction(SpecialAction.PERFORM_POM_CLEANUP_POLICY);
            }
        }
    }

    /**
     * Both sides are converted to MavenConfiguration. The new policy must be non-null because
     * equals is called on it, while a null old policy counts as changed.
     */
    private boolean isPomCleanUpPolicyChanged(RepoConfig newRepoConfig, RepoConfig oldRepoConfig) {
        MavenConfiguration newMavenConfig = getDeserializedType(MavenConfiguration.class, newRepoConfig);
        MavenConfiguration oldMavenConfig = getDeserializedType(MavenConfiguration.class, oldRepoConfig);

        PomCleanupPolicy newPolicy = newMavenConfig.getPomRepositoryReferencesCleanupPolicy();
        PomCleanupPolicy oldPolicy = oldMavenConfig.getPomRepositoryReferencesCleanupPolicy();

        return !newPolicy.equals(oldPolicy);
    }

    /**
     * Converts the untyped package-type config to the requested model by serializing it to JSON
     * bytes and reading those bytes back as that class, using the one shared JsonUtils instance
     * for both steps.
     */
    private static <T> T getDeserializedType(Class<T> packageTypeModel, RepoConfig repositoryConfig) {
        JsonUtils jsonMapper = JsonUtils.getInstance();
        byte[] packageTypeConfigJson = jsonMapper.valueToByteArray(repositoryConfig.getPackageTypeConfig());
        return jsonMapper.readValue(packageTypeConfigJson, packageTypeModel);
    }

    private boolean isRemoteRepoConfigChanged(RemoteRepoConfig newConfig, RemoteRepoConfig oldConfig) {
        // StringUtils.equals treats two null URLs as equal. Example: a timeout of 15000 against
        // 20000 with the same URL returns true.
        return newConfig.getRepoTypeConfig().getSocketTimeoutMillis() != oldConfig.getRepoTypeConfig().getSocketTimeoutMillis()
                || !StringUtils.equals(newConfig.getRepoTypeConfig().getUrl(), oldConfig.getRepoTypeConfig().getUrl());
    }
}
