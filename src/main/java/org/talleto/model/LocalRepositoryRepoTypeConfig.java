/*
 * Holds the settings of a local repository, with defaults recorded in MetadataInfo annotations and
 * plain accessors, equality and toString generated by Lombok. The copy constructor builds an
 * independent copy: nested redirect configs are rebuilt through their own copy constructors and
 * the property-set list is a new ArrayList, so later adds to one config's list do not show in the
 * other. The boolean redirect setters create the nested redirect config on first use, and the
 * matching getters report false while that nested object is absent. Setting blacked out logs every
 * call and logs a stack trace only when the value actually changes.
 */
package org.talleto.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.repo.CdnRedirectRepoConfig;
import org.talleto.repo.DownloadRedirectRepoConfig;
import org.talleto.repo.local.LocalRepoChecksumPolicyType;
import org.talleto.repo.packagetype.SnapshotVersionBehavior;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Config used for local repositories.
 */
@Data
@NoArgsConstructor
@GenerateDiffFunction
public class LocalRepositoryRepoTypeConfig implements RealRepoConfigType {
    @MetadataInfo(skip = true)
    private static final Logger log = LoggerFactory.getLogger(LocalRepositoryRepoTypeConfig.class);

    @MetadataInfo(defaultValue = "false")
    private boolean archiveBrowsingEnabled;

    @MetadataInfo(defaultValue = "false")
    private boolean blackedOut;

    private CdnRedirectRepoConfig cdnRedirectRepoConfig;
    private DownloadRedirectRepoConfig downloadRedirectConfig;

    /**
     * Starts as an empty list rather than null, so the default methods in RealRepoConfig can call
     * contains and add on it straight away.
     */
    @MetadataInfo(skip = true)
    private List<@NotUnicode String> propertySetRefs = new ArrayList<>();

    @MetadataInfo(defaultValue = "client-checksums")
    private LocalRepoChecksumPolicyType checksumPolicyType = LocalRepoChecksumPolicyType.CLIENT;

    @MetadataInfo(defaultValue = "false")
    private boolean priorityResolution;

    @MetadataInfo(defaultValue = "0")
    private int maxUniqueSnapshots;

    /**
     * Together with handleSnapshots this starts true, so a freshly built config handles both
     * releases and snapshots.
     */
    @MetadataInfo(defaultValue = "true")
    private boolean handleReleases = true;

    @MetadataInfo(defaultValue = "true")
    private boolean handleSnapshots = true;

    @MetadataInfo(defaultValue = "Unique")
    private SnapshotVersionBehavior snapshotVersionBehavior = SnapshotVersionBehavior.UNIQUE;

    public LocalRepositoryRepoTypeConfig(LocalRepositoryRepoTypeConfig localRepositoryRepoTypeConfig){
        this.archiveBrowsingEnabled = localRepositoryRepoTypeConfig.archiveBrowsingEnabled;
        this.blackedOut = localRepositoryRepoTypeConfig.blackedOut;
        // A null source redirect config stays null in the copy, so isCdnRedirect on the copy still
        // returns false.
        if (localRepositoryRepoTypeConfig.getCdnRedirectRepoConfig() != null){
            this.cdnRedirectRepoConfig = new CdnRedirectRepoConfig(localRepositoryRepoTypeConfig.getCdnRedirectRepoConfig());
        }
        if (localRepositoryRepoTypeConfig.getDownloadRedirectConfig() != null){
            this.downloadRedirectConfig = new DownloadRedirectRepoConfig(localRepositoryRepoTypeConfig.getDownloadRedirectConfig());
        }
        // The source list must not be null, since the ArrayList copy constructor throws on a null
        // collection.
        this.propertySetRefs = new ArrayList<>(localRepositoryRepoTypeConfig.getPropertySetRefs());
        this.checksumPolicyType = localRepositoryRepoTypeConfig.getChecksumPolicyType();
        this.priorityResolution = localRepositoryRepoTypeConfig.isPriorityResolution();
        this.maxUniqueSnapshots = localRepositoryRepoTypeConfig.getMaxUniqueSnapshots();
        this.handleReleases = localRepositoryRepoTypeConfig.isHandleReleases();
        this.handleSnapshots = localRepositoryRepoTypeConfig.isHandleSnapshots();
        this.snapshotVersionBehavior = localRepositoryRepoTypeConfig.getSnapshotVersionBehavior();
    }

    @Override
    public boolean isDownloadRedirect() {
        // A missing nested config counts as disabled, so callers need no null check.
        return downloadRedirectConfig != null && downloadRedirectConfig.isEnabled();
    }

    @JsonIgnore
    public void setDownloadRedirect(boolean enableRedirect) {
        // Created lazily here so a caller can turn redirect on or off without first building the
        // nested config; once created it stays even when disabled.
        if (null == downloadRedirectConfig) {
            downloadRedirectConfig = new DownloadRedirectRepoConfig();
        }
        downloadRedirectConfig.setEnabled(enableRedirect);
    }

    @Override
    public void setBlackedOut(boolean blackedOut) {
        log.debug("Setting blacked out to: '{}' for local repo config: '{}'", blackedOut, this);
        // Passing a new Throwable as the last argument makes SLF4J print its stack trace, which
        // shows which caller changed the flag; unchanged values skip this costlier log.
        if (this.blackedOut != blackedOut) {
            log.debug("Setting blacked out to: '{}' for local repo config: '{}' with stacktrace", blackedOut, this, new Throwable());
        }
        // Assigned even when the value is unchanged; only the extra logging depends on the
        // comparison.
        this.blackedOut = blackedOut;
    }

    public boolean isCdnRedirect() {
        return cdnRedirectRepoConfig != null && cdnRedirectRepoConfig.isEnabled();
    }

    @JsonIgnore
    public void setCdnRedirect(boolean enableCdnRedirect) {
        // Same lazy creation as setDownloadRedirect, applied to the CDN redirect config.
        if (null == cdnRedirectRepoConfig) {
            cdnRedirectRepoConfig = new CdnRedirectRepoConfig();
        }
        cdnRedirectRepoConfig.setEnabled(enableCdnRedirect);
    }


}
