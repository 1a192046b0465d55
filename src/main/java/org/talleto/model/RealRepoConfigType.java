/*
 * Accessor contract for real repository type configs, covering release and snapshot handling,
 * black-out, the unique-snapshot limit, priority resolution, property-set references, archive
 * browsing and the CDN and download redirect configs.
 */
package org.talleto.model;

import java.util.List;

import org.talleto.repo.CdnRedirectRepoConfig;
import org.talleto.repo.DownloadRedirectRepoConfig;
import org.jfrog.common.config.validation.NotUnicode;

/**
 * Base configuration for "smart" repos, meaning caches and locals.
 */
public interface RealRepoConfigType extends SpecificTypeRepositoryConfig {
    /**
     * Reports only whether redirect is enabled; the nested config itself is reached through
     * getDownloadRedirectConfig.
     */
    boolean isDownloadRedirect();

    boolean isHandleReleases();

    void setHandleReleases(boolean handleReleases);

    boolean isHandleSnapshots();

    void setHandleSnapshots(boolean handleSnapshots);

    boolean isBlackedOut();

    void setBlackedOut(boolean blackedOut);

    int getMaxUniqueSnapshots();

    void setMaxUniqueSnapshots(int maxUniqueSnapshots);

    boolean isPriorityResolution();

    void setPriorityResolution(boolean priorityResolution);

    /**
     * RealRepoConfig's default methods read this list and add to it, so implementations must
     * return a non-null, mutable list.
     */
    List<@NotUnicode String> getPropertySetRefs();

    void setPropertySetRefs(List<@NotUnicode String> propertyList);

    boolean isArchiveBrowsingEnabled();

    void setArchiveBrowsingEnabled(boolean archiveBrowsingEnabled);

    CdnRedirectRepoConfig getCdnRedirectRepoConfig();

    void setCdnRedirectRepoConfig(CdnRedirectRepoConfig cdnRedirectRepoConfig);

    DownloadRedirectRepoConfig getDownloadRedirectConfig();

    void setDownloadRedirectConfig(DownloadRedirectRepoConfig downloadRedirectConfig);

}
