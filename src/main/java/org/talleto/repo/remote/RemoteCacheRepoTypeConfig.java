package org.talleto.repo.remote;

import java.util.List;

import lombok.EqualsAndHashCode;

import org.talleto.model.LocalRepositoryRepoTypeConfig;
import org.talleto.model.RemoteRepositoryRepoTypeConfig;
import org.talleto.repo.CdnRedirectRepoConfig;
import org.talleto.repo.DownloadRedirectRepoConfig;
import org.talleto.repo.local.LocalRepoChecksumPolicyType;
import org.talleto.repo.packagetype.SnapshotVersionBehavior;
import org.jfrog.common.config.diff.DiffIgnore;

/**
 * Equality covers the wrapped remote config and the local config's own equality.
 */
@EqualsAndHashCode(callSuper = true)
public class RemoteCacheRepoTypeConfig extends LocalRepositoryRepoTypeConfig {

    /**
     * The wrapped config is not diffed as a whole. Its relevant values reach the diff through the
     * delegating getters below.
     */
    @DiffIgnore
    private final RemoteRepositoryRepoTypeConfig remoteRepositoryRepoTypeConfig;

    /**
     * The reference is kept without a copy, so each getter reads the remote config's current
     * values. If it is null, every delegating getter throws NullPointerException.
     */
    public RemoteCacheRepoTypeConfig(RemoteRepositoryRepoTypeConfig remoteRepositoryRepoTypeConfig) {
        this.remoteRepositoryRepoTypeConfig = remoteRepositoryRepoTypeConfig;
    }

    /**
     * Instead of returning isArchiveBrowsingEnabled of local repository type config, return of remote
     */
    public boolean isArchiveBrowsingEnabled() {
        return remoteRepositoryRepoTypeConfig.isArchiveBrowsingEnabled();
    }

    /**
     * Instead of returning isBlackedOut of local repository type config, return of remote
     */
    public boolean isBlackedOut() {
        return remoteRepositoryRepoTypeConfig.isBlackedOut();
    }

    /**
     * Instead of returning getCdnRedirectRepoConfig of local repository type config, return of remote
     */
    public CdnRedirectRepoConfig getCdnRedirectRepoConfig() {
        return remoteRepositoryRepoTypeConfig.getCdnRedirectRepoConfig();
    }

    /**
     * Instead of returning getDownloadRedirectConfig of local repository type config, return of remote
     */
    public DownloadRedirectRepoConfig getDownloadRedirectConfig() {
        return remoteRepositoryRepoTypeConfig.getDownloadRedirectConfig();
    }

    /**
     * Instead of returning getPropertySetRefs of local repository type config, return of remote
     */
    public List<String> getPropertySetRefs() {
        return remoteRepositoryRepoTypeConfig.getPropertySetRefs();
    }

    /**
     * Instead of returning getChecksumPolicyType of local repository type config, return CLIENT
     */
    public LocalRepoChecksumPolicyType getChecksumPolicyType() {
        // This is a constant, so the local config's own checksum policy never shows through this
        // type.
        return LocalRepoChecksumPolicyType.CLIENT;
    }

    /**
     * Instead of returning isPriorityResolution of local repository type config, return of remote
     */
    public boolean isPriorityResolution() {
        return remoteRepositoryRepoTypeConfig.isPriorityResolution();
    }

    /**
     * Instead of returning getMaxUniqueSnapshots of local repository type config, return of remote
     */
    public int getMaxUniqueSnapshots() {
        return remoteRepositoryRepoTypeConfig.getMaxUniqueSnapshots();
    }

    /**
     * Instead of returning isHandleReleases of local repository type config, return of remote
     */
    public boolean isHandleReleases() {
        return remoteRepositoryRepoTypeConfig.isHandleReleases();
    }

    /**
     * Instead of returning isHandleSnapshots of local repository type config, return of remote
     */
    public boolean isHandleSnapshots() {
        return remoteRepositoryRepoTypeConfig.isHandleSnapshots();
    }

    /**
     * Instead of returning getSnapshotVersionBehavior of local repository type config, return UNIQUE
     */
    public SnapshotVersionBehavior getSnapshotVersionBehavior() {
        // This is a constant, so the local config's snapshot behavior never shows through this
        // type.
        return SnapshotVersionBehavior.UNIQUE;
    }

    /**
     * Instead of returning isDownloadRedirect of local repository type config, return of remote
     */
    public boolean isDownloadRedirect() {
        // The remote's redirect flags are read here, but the diff for this type compares only the
        // redirect config objects.
        return remoteRepositoryRepoTypeConfig.isDownloadRedirect();
    }

    /**
     * Instead of returning isCdnRedirect of local repository type config, return of remote
     */
    public boolean isCdnRedirect() {
        return remoteRepositoryRepoTypeConfig.isCdnRedirect();
    }
}
