/*
 * Computes field-by-field differences between two repository configuration objects of the same
 * class and returns them as a DiffResult. A map keyed by simple class name holds one comparison
 * per config class, filled in the constructor. A diffFor call looks up that entry and runs it.
 * Each entry compares plain fields directly with a DiffBuilder. Nested config objects and
 * collections are passed back through DiffUtils, either to this instance or to the diff-function
 * instance of the package that declares the nested class.
 */
package org.talleto.model;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.talleto.repo.CdnRedirectRepoConfig;
import org.talleto.repo.DownloadRedirectRepoConfig;
import org.talleto.repo.federated.FederatedMember;
import org.talleto.repo.remote.ContentSynchronisation;
import org.talleto.repo.remote.CustomHttpHeader;
import org.talleto.repo.virtual.VirtualCacheConfig;
import org.jfrog.common.config.diff.DiffFunctions;
import org.jfrog.common.config.diff.DiffUtils;

/**
 * Each lookup here goes only by simple name, so two classes with the same simple name would share
 * one entry; nested classes from other packages therefore go to that package's own instance.
 */
public class DiffFunctionsImpl implements DiffFunctions {

    // Diff functions keyed by the simple name of the compared class
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    /**
     * Looks up the comparison by c.getSimpleName() and applies it to the pair. For example,
     * diffFor(SecurityConfig.class, a, b) finds the key "SecurityConfig" and runs
     * securityConfig(a, b). The class must be registered in the constructor, which containsClass
     * reports, because an unknown name makes get return null and apply then throws
     * NullPointerException.
     */
    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        // The lambda casts both arguments to the registered type, so a pair whose runtime class
        // doesn't match the key would fail with ClassCastException here.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    /**
     * Answers from the same simple-name keys that diffFor uses, so a true result means diffFor has
     * an entry for that class.
     */
    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    /**
     * Compares the shared base settings. The same six fields and the same order appear in
     * releaseBundleBaseConfig, so a field added here usually belongs there too.
     */
    private DiffResult baseConfig(BaseConfig object, BaseConfig other) {
        // The false argument turns off the trivially-equal shortcut, so every append below really
        // compares its pair even when the two objects are equal or the same instance. The
        // DiffBuilder constructor rejects a null left or right object, so both arguments must be
        // non-null.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("description", object.getDescription(), other.getDescription());
        db.append("excludesPattern", object.getExcludesPattern(), other.getExcludesPattern());
        // Passing this makes the nested FederationConfig resolve through this class's own map,
        // which has a "FederationConfig" entry. The nested result is handed to appendDiffResult
        // under the name "federationConfig" instead of being compared by equals.
        DiffUtils.appendDiffResult(db, "federationConfig",
                DiffUtils.diffInternalClass(this, FederationConfig.class, object.getFederationConfig(),
                        other.getFederationConfig()));
        db.append("includesPattern", object.getIncludesPattern(), other.getIncludesPattern());
        db.append("notes", object.getNotes(), other.getNotes());
        db.append("repoLayoutRef", object.getRepoLayoutRef(), other.getRepoLayoutRef());
        // build returns one Diff for each appended field whose two values differ. If only notes
        // differ, "a" against "b", the result holds just that one entry, plus whatever the nested
        // federation diff added.
        return db.build();
    }

    /**
     * Compares a federated repository's top-level fields. The nested base, type-specific and
     * security sections are each diffed recursively rather than compared as whole objects.
     */
    private DiffResult federatedRepoConfig(FederatedRepoConfig object, FederatedRepoConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        DiffUtils.appendDiffResult(db, "baseConfig",
                DiffUtils.diffInternalClass(this, BaseConfig.class, object.getBaseConfig(), other.getBaseConfig()));
        db.append("key", object.getKey(), other.getKey());
        // A null packageType is compared as the empty string, and a non-null one by its getType()
        // text. Null against null gives "" and "", so no diff; null against a type whose getType()
        // is "x" gives "" against "x", so one diff.
        db.append("packageType", object.getPackageType() == null ? "" : object.getPackageType().getType(),
                other.getPackageType() == null ? "" : other.getPackageType().getType());
        // Delegates to federatedRepositoryRepoTypeConfig through the
        // "FederatedRepositoryRepoTypeConfig" key registered below.
        DiffUtils.appendDiffResult(db, "repoTypeConfig",
                DiffUtils.diffInternalClass(this, FederatedRepositoryRepoTypeConfig.class, object.getRepoTypeConfig(),
                        other.getRepoTypeConfig()));
        DiffUtils.appendDiffResult(db, "securityConfig",
                DiffUtils.diffInternalClass(this, SecurityConfig.class, object.getSecurityConfig(),
                        other.getSecurityConfig()));
        return db.build();
    }

    /**
     * Compares the federated type-specific settings, which add disableProxy, the member list,
     * maxNumberOfThreads and proxyRef to the fields the local variant also has.
     */
    private DiffResult federatedRepositoryRepoTypeConfig(FederatedRepositoryRepoTypeConfig object,
            FederatedRepositoryRepoTypeConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("archiveBrowsingEnabled", object.isArchiveBrowsingEnabled(), other.isArchiveBrowsingEnabled());
        db.append("blackedOut", object.isBlackedOut(), other.isBlackedOut());
        // CdnRedirectRepoConfig and DownloadRedirectRepoConfig are in org.talleto.repo. This
        // map has no key for them, so they are looked up in repoDiffFunctions rather than this.
        DiffUtils.appendDiffResult(db, "cdnRedirectRepoConfig",
                DiffUtils.diffInternalClass(repoDiffFunctions, CdnRedirectRepoConfig.class, object.getCdnRedirectRepoConfig(),
                        other.getCdnRedirectRepoConfig()));
        // A null policy is compared as "" and any other as its getMessage() text, so two policies
        // are reported as different only when those texts differ.
        db.append("checksumPolicyType", object.getChecksumPolicyType() == null ? "" : object.getChecksumPolicyType().getMessage(),
                other.getChecksumPolicyType() == null ? "" : other.getChecksumPolicyType().getMessage());
        db.append("disableProxy", object.isDisableProxy(), other.isDisableProxy());
        DiffUtils.appendDiffResult(db, "downloadRedirectConfig",
                DiffUtils.diffInternalClass(repoDiffFunctions, DownloadRedirectRepoConfig.class, object.getDownloadRedirectConfig(),
                        other.getDownloadRedirectConfig()));
        // getUrl is given to diffCollection as the key function for each FederatedMember. Members
        // are then diffed with the federated package's instance, since FederatedMember is declared
        // there.
        DiffUtils.appendDiffResult(db, "federatedMembers",
                DiffUtils.diffCollection(federatedDiffFunctions, FederatedMember.class, FederatedMember::getUrl,
                        object.getFederatedMembers(), other.getFederatedMembers()));
        db.append("handleReleases", object.isHandleReleases(), other.isHandleReleases());
        db.append("handleSnapshots", object.isHandleSnapshots(), other.isHandleSnapshots());
        db.append("maxNumberOfThreads", object.getMaxNumberOfThreads(), other.getMaxNumberOfThreads());
        db.append("maxUniqueSnapshots", object.getMaxUniqueSnapshots(), other.getMaxUniqueSnapshots());
        db.append("priorityResolution", object.isPriorityResolution(), other.isPriorityResolution());
        // propertySetRefs goes to append as a whole object, so for a collection the result depends
        // on its equals. That means the whole value is reported as changed, not the single
        // entries.
        db.append("propertySetRefs", object.getPropertySetRefs(), other.getPropertySetRefs());
        db.append("proxyRef", object.getProxyRef(), other.getProxyRef());
        // A null behavior is compared as "" and any other by its toString() text.
        db.append("snapshotVersionBehavior", object.getSnapshotVersionBehavior() == null ? "" : object.getSnapshotVersionBehavior().toString(),
                other.getSnapshotVersionBehavior() == null ? "" : other.getSnapshotVersionBehavior().toString());
        // build gathers every diff appended above, in append order, including the nested ones.
        return db.build();
    }

    /**
     * Compares federation settings. The members collection uses the same URL key and the same
     * federated-package instance as federatedMembers above.
     */
    private DiffResult federationConfig(FederationConfig object, FederationConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("federationOnGrid", object.isFederationOnGrid(), other.isFederationOnGrid());
        db.append("gridTopologyId", object.getGridTopologyId(), other.getGridTopologyId());
        DiffUtils.appendDiffResult(db, "members",
                DiffUtils.diffCollection(federatedDiffFunctions, FederatedMember.class, FederatedMember::getUrl,
                        object.getMembers(), other.getMembers()));
        return db.build();
    }

    /**
     * Compares a local repository's top-level fields in the same order as federatedRepoConfig.
     * Only the type-specific class differs.
     */
    private DiffResult localRepoConfig(LocalRepoConfig object, LocalRepoConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        DiffUtils.appendDiffResult(db, "baseConfig",
                DiffUtils.diffInternalClass(this, BaseConfig.class, object.getBaseConfig(), other.getBaseConfig()));
        db.append("key", object.getKey(), other.getKey());
        db.append("packageType", object.getPackageType() == null ? "" : object.getPackageType().getType(),
                other.getPackageType() == null ? "" : other.getPackageType().getType());
        // Delegates to localRepositoryRepoTypeConfig through its key in the map.
        DiffUtils.appendDiffResult(db, "repoTypeConfig",
                DiffUtils.diffInternalClass(this, LocalRepositoryRepoTypeConfig.class, object.getRepoTypeConfig(),
                        other.getRepoTypeConfig()));
        DiffUtils.appendDiffResult(db, "securityConfig",
                DiffUtils.diffInternalClass(this, SecurityConfig.class, object.getSecurityConfig(),
                        other.getSecurityConfig()));
        return db.build();
    }

    /**
     * Compares the local type-specific settings. It shares the redirect, checksum and snapshot
     * handling with the federated variant but has no proxy, member or thread fields.
     */
    private DiffResult localRepositoryRepoTypeConfig(LocalRepositoryRepoTypeConfig object,
            LocalRepositoryRepoTypeConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("archiveBrowsingEnabled", object.isArchiveBrowsingEnabled(), other.isArchiveBrowsingEnabled());
        db.append("blackedOut", object.isBlackedOut(), other.isBlackedOut());
        // CdnRedirectRepoConfig resolves through repoDiffFunctions because it is declared in
        // org.talleto.repo, which this map does not cover.
        DiffUtils.appendDiffResult(db, "cdnRedirectRepoConfig",
                DiffUtils.diffInternalClass(repoDiffFunctions, CdnRedirectRepoConfig.class, object.getCdnRedirectRepoConfig(),
                        other.getCdnRedirectRepoConfig()));
        db.append("checksumPolicyType", object.getChecksumPolicyType() == null ? "" : object.getChecksumPolicyType().getMessage(),
                other.getChecksumPolicyType() == null ? "" : other.getChecksumPolicyType().getMessage());
        DiffUtils.appendDiffResult(db, "downloadRedirectConfig",
                DiffUtils.diffInternalClass(repoDiffFunctions, DownloadRedirectRepoConfig.class, object.getDownloadRedirectConfig(),
                        other.getDownloadRedirectConfig()));
        db.append("handleReleases", object.isHandleReleases(), other.isHandleReleases());
        db.append("handleSnapshots", object.isHandleSnapshots(), other.isHandleSnapshots());
        // maxUniqueSnapshots is appended by value, so any numeric change shows up as one diff.
        db.append("maxUniqueSnapshots", object.getMaxUniqueSnapshots(), other.getMaxUniqueSnapshots());
        db.append("priorityResolution", object.isPriorityResolution(), other.isPriorityResolution());
        db.append("propertySetRefs", object.getPropertySetRefs(), other.getPropertySetRefs());
        // Same null-to-empty-string mapping as in the federated variant, so null and a behavior
        // whose toString() is empty are treated as equal.
        db.append("snapshotVersionBehavior", object.getSnapshotVersionBehavior() == null ? "" : object.getSnapshotVersionBehavior().toString(),
                other.getSnapshotVersionBehavior() == null ? "" : other.getSnapshotVersionBehavior().toString());
        return db.build();
    }

    /**
     * Compares release-bundle base settings with exactly the same fields and order as baseConfig.
     */
    private DiffResult releaseBundleBaseConfig(ReleaseBundleBaseConfig object, ReleaseBundleBaseConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("description", object.getDescription(), other.getDescription());
        db.append("excludesPattern", object.getExcludesPattern(), other.getExcludesPattern());
        // Federation settings resolve through this class's own "FederationConfig" entry.
        DiffUtils.appendDiffResult(db, "federationConfig",
                DiffUtils.diffInternalClass(this, FederationConfig.class, object.getFederationConfig(),
                        other.getFederationConfig()));
        db.append("includesPattern", object.getIncludesPattern(), other.getIncludesPattern());
        db.append("notes", object.getNotes(), other.getNotes());
        db.append("repoLayoutRef", object.getRepoLayoutRef(), other.getRepoLayoutRef());
        return db.build();
    }

    /**
     * Compares a release-bundle repository's top-level fields. Its type-specific section is diffed
     * as a LocalRepositoryRepoTypeConfig, the same class local repositories use.
     */
    private DiffResult releaseBundleRepoConfig(ReleaseBundleRepoConfig object, ReleaseBundleRepoConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        DiffUtils.appendDiffResult(db, "baseConfig",
                DiffUtils.diffInternalClass(this, BaseConfig.class, object.getBaseConfig(), other.getBaseConfig()));
        db.append("key", object.getKey(), other.getKey());
        db.append("packageType", object.getPackageType() == null ? "" : object.getPackageType().getType(),
                other.getPackageType() == null ? "" : other.getPackageType().getType());
        // Runs the comparison registered under "LocalRepositoryRepoTypeConfig".
        DiffUtils.appendDiffResult(db, "repoTypeConfig",
                DiffUtils.diffInternalClass(this, LocalRepositoryRepoTypeConfig.class, object.getRepoTypeConfig(),
                        other.getRepoTypeConfig()));
        DiffUtils.appendDiffResult(db, "securityConfig",
                DiffUtils.diffInternalClass(this, SecurityConfig.class, object.getSecurityConfig(),
                        other.getSecurityConfig()));
        return db.build();
    }

    /**
     * Compares a remote repository's top-level fields in the same order as the local and virtual
     * variants.
     */
    private DiffResult remoteRepoConfig(RemoteRepoConfig object, RemoteRepoConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        DiffUtils.appendDiffResult(db, "baseConfig",
                DiffUtils.diffInternalClass(this, BaseConfig.class, object.getBaseConfig(), other.getBaseConfig()));
        db.append("key", object.getKey(), other.getKey());
        db.append("packageType", object.getPackageType() == null ? "" : object.getPackageType().getType(),
                other.getPackageType() == null ? "" : other.getPackageType().getType());
        DiffUtils.appendDiffResult(db, "repoTypeConfig",
                DiffUtils.diffInternalClass(this, RemoteRepositoryRepoTypeConfig.class, object.getRepoTypeConfig(),
                        other.getRepoTypeConfig()));
        DiffUtils.appendDiffResult(db, "securityConfig",
                DiffUtils.diffInternalClass(this, SecurityConfig.class, object.getSecurityConfig(),
                        other.getSecurityConfig()));
        return db.build();
    }

    /**
     * Compares the remote type-specific settings, which is the longest list here. Nested objects
     * go to three places: redirect configs to the repo package, content synchronisation and custom
     * headers to the remote package, and everything else is compared directly.
     */
    private DiffResult remoteRepositoryRepoTypeConfig(RemoteRepositoryRepoTypeConfig object, RemoteRepositoryRepoTypeConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("allowAnyHostAuth", object.isAllowAnyHostAuth(), other.isAllowAnyHostAuth());
        db.append("archiveBrowsingEnabled", object.isArchiveBrowsingEnabled(), other.isArchiveBrowsingEnabled());
        db.append("assumedOfflinePeriodSecs", object.getAssumedOfflinePeriodSecs(), other.getAssumedOfflinePeriodSecs());
        db.append("blackedOut", object.isBlackedOut(), other.isBlackedOut());
        db.append("blockMismatchingMimeTypes", object.isBlockMismatchingMimeTypes(), other.isBlockMismatchingMimeTypes());
        db.append("bypassHeadRequests", object.isBypassHeadRequests(), other.isBypassHeadRequests());
        // Resolved through repoDiffFunctions for the same package reason as in the federated and
        // local variants.
        DiffUtils.appendDiffResult(db, "cdnRedirectRepoConfig",
                DiffUtils.diffInternalClass(repoDiffFunctions, CdnRedirectRepoConfig.class, object.getCdnRedirectRepoConfig(),
                        other.getCdnRedirectRepoConfig()));
        db.append("checksumPolicyType", object.getChecksumPolicyType() == null ? "" : object.getChecksumPolicyType().getMessage(),
                other.getChecksumPolicyType() == null ? "" : other.getChecksumPolicyType().getMessage());
        db.append("clientTlsCertificate", object.getClientTlsCertificate(), other.getClientTlsCertificate());
        // ContentSynchronisation is declared in the remote package, so remoteDiffFunctions handles
        // it.
        DiffUtils.appendDiffResult(db, "contentSynchronisation",
                DiffUtils.diffInternalClass(remoteDiffFunctions, ContentSynchronisation.class, object.getContentSynchronisation(),
                        other.getContentSynchronisation()));
        db.append("curated", object.isCurated(), other.isCurated());
        // getName is the key function passed for each CustomHttpHeader. Headers are then diffed
        // with the remote package's instance.
        DiffUtils.appendDiffResult(db, "customHttpHeaders",
                DiffUtils.diffCollection(remoteDiffFunctions, CustomHttpHeader.class, CustomHttpHeader::getName,
                        object.getCustomHttpHeaders(), other.getCustomHttpHeaders()));
        db.append("disableProxy", object.isDisableProxy(), other.isDisableProxy());
        db.append("disableUrlNormalization", object.isDisableUrlNormalization(), other.isDisableUrlNormalization());
        // DownloadRedirectRepoConfig also goes through repoDiffFunctions.
        DiffUtils.appendDiffResult(db, "downloadRedirectConfig",
                DiffUtils.diffInternalClass(repoDiffFunctions, DownloadRedirectRepoConfig.class, object.getDownloadRedirectConfig(),
                        other.getDownloadRedirectConfig()));
        db.append("enableCookieManagement", object.isEnableCookieManagement(), other.isEnableCookieManagement());
        db.append("enableTokenAuthentication", object.isEnableTokenAuthentication(), other.isEnableTokenAuthentication());
        db.append("handleReleases", object.isHandleReleases(), other.isHandleReleases());
        db.append("handleSnapshots", object.isHandleSnapshots(), other.isHandleSnapshots());
        db.append("hardFail", object.isHardFail(), other.isHardFail());
        db.append("listRemoteFolderItems", object.isListRemoteFolderItems(), other.isListRemoteFolderItems());
        db.append("localAddress", object.getLocalAddress(), other.getLocalAddress());
        db.append("maxUniqueSnapshots", object.getMaxUniqueSnapshots(), other.getMaxUniqueSnapshots());
        db.append("metadataRetrievalTimeoutSecs", object.getMetadataRetrievalTimeoutSecs(), other.getMetadataRetrievalTimeoutSecs());
        db.append("mismatchingMimeTypesOverrideList", object.getMismatchingMimeTypesOverrideList(), other.getMismatchingMimeTypesOverrideList());
        db.append("missedRetrievalCachePeriodSecs", object.getMissedRetrievalCachePeriodSecs(), other.getMissedRetrievalCachePeriodSecs());
        db.append("offline", object.isOffline(), other.isOffline());
        db.append("passThrough", object.isPassThrough(), other.isPassThrough());
        // The value goes into the diff just as the getter returns it, with no masking or mapping.
        db.append("password", object.getPassword(), other.getPassword());
        db.append("priorityResolution", object.isPriorityResolution(), other.isPriorityResolution());
        db.append("propagateQueryParams", object.isPropagateQueryParams(), other.isPropagateQueryParams());
        db.append("propertySetRefs", object.getPropertySetRefs(), other.getPropertySetRefs());
        db.append("proxyRef", object.getProxyRef(), other.getProxyRef());
        // queryParams and the other plain fields below are compared with the DiffBuilder's own
        // equality check on the returned values.
        db.append("queryParams", object.getQueryParams(), other.getQueryParams());
        db.append("remoteRepoLayoutRef", object.getRemoteRepoLayoutRef(), other.getRemoteRepoLayoutRef());
        db.append("retrievalCachePeriodSecs", object.getRetrievalCachePeriodSecs(), other.getRetrievalCachePeriodSecs());
        db.append("retrieveSha256FromServer", object.isRetrieveSha256FromServer(), other.isRetrieveSha256FromServer());
        db.append("sendContext", object.isSendContext(), other.isSendContext());
        db.append("shareConfiguration", object.isShareConfiguration(), other.isShareConfiguration());
        db.append("socketTimeoutMillis", object.getSocketTimeoutMillis(), other.getSocketTimeoutMillis());
        db.append("storeArtifactsLocally", object.isStoreArtifactsLocally(), other.isStoreArtifactsLocally());
        db.append("synchronizeProperties", object.isSynchronizeProperties(), other.isSynchronizeProperties());
        db.append("unusedArtifactsCleanupPeriodHours", object.getUnusedArtifactsCleanupPeriodHours(), other.getUnusedArtifactsCleanupPeriodHours());
        db.append("url", object.getUrl(), other.getUrl());
        db.append("username", object.getUsername(), other.getUsername());
        // build collects every diff appended above, in append order.
        return db.build();
    }

    /**
     * Compares security settings. Key-pair references and the TTL are compared directly, and the
     * nested Xray section is diffed recursively.
     */
    private DiffResult securityConfig(SecurityConfig object, SecurityConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("hideUnauthorizedResources", object.isHideUnauthorizedResources(), other.isHideUnauthorizedResources());
        db.append("keyPair", object.getKeyPair(), other.getKeyPair());
        db.append("primaryKeyPairRef", object.getPrimaryKeyPairRef(), other.getPrimaryKeyPairRef());
        db.append("secondaryKeyPairRef", object.getSecondaryKeyPairRef(), other.getSecondaryKeyPairRef());
        db.append("signedUrlTtl", object.getSignedUrlTtl(), other.getSignedUrlTtl());
        // Delegates to xrayRepoConfig through this class's "XrayRepoConfig" entry.
        DiffUtils.appendDiffResult(db, "xrayConfig",
                DiffUtils.diffInternalClass(this, XrayRepoConfig.class, object.getXrayConfig(), other.getXrayConfig()));
        return db.build();
    }

    /**
     * Compares a virtual repository's top-level fields using the common base, type-specific and
     * security layout.
     */
    private DiffResult virtualRepoConfig(VirtualRepoConfig object, VirtualRepoConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        DiffUtils.appendDiffResult(db, "baseConfig",
                DiffUtils.diffInternalClass(this, BaseConfig.class, object.getBaseConfig(), other.getBaseConfig()));
        db.append("key", object.getKey(), other.getKey());
        db.append("packageType", object.getPackageType() == null ? "" : object.getPackageType().getType(),
                other.getPackageType() == null ? "" : other.getPackageType().getType());
        DiffUtils.appendDiffResult(db, "repoTypeConfig",
                DiffUtils.diffInternalClass(this, VirtualRepositoryRepoTypeConfig.class, object.getRepoTypeConfig(),
                        other.getRepoTypeConfig()));
        DiffUtils.appendDiffResult(db, "securityConfig",
                DiffUtils.diffInternalClass(this, SecurityConfig.class, object.getSecurityConfig(),
                        other.getSecurityConfig()));
        return db.build();
    }

    /**
     * Compares the virtual type-specific settings. The repository reference list is compared as
     * one value, and the cache settings are diffed in the virtual package.
     */
    private DiffResult virtualRepositoryRepoTypeConfig(VirtualRepositoryRepoTypeConfig object,
            VirtualRepositoryRepoTypeConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("artifactoryRequestsCanRetrieveRemoteArtifacts", object.isArtifactoryRequestsCanRetrieveRemoteArtifacts(),
                other.isArtifactoryRequestsCanRetrieveRemoteArtifacts());
        db.append("defaultDeploymentRepoRef", object.getDefaultDeploymentRepoRef(), other.getDefaultDeploymentRepoRef());
        // repositoryRefs is appended whole, so the result depends on the list's equals; with a
        // list, a change of order alone counts as a difference.
        db.append("repositoryRefs", object.getRepositoryRefs(), other.getRepositoryRefs());
        // VirtualCacheConfig comes from the virtual package, so virtualDiffFunctions resolves it.
        DiffUtils.appendDiffResult(db, "virtualCacheConfig",
                DiffUtils.diffInternalClass(virtualDiffFunctions, VirtualCacheConfig.class, object.getVirtualCacheConfig(),
                        other.getVirtualCacheConfig()));
        return db.build();
    }

    /**
     * Compares the Xray settings. The mode enum is turned into comparable text first.
     */
    private DiffResult xrayRepoConfig(XrayRepoConfig object, XrayRepoConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("dataTtl", object.getDataTtl(), other.getDataTtl());
        db.append("enabled", object.isEnabled(), other.isEnabled());
        // A null mode is compared as "" and any other by its getValue() text.
        db.append("xrayNotAvailableMode", object.getXrayNotAvailableMode() == null ? "" : object.getXrayNotAvailableMode().getValue(),
                other.getXrayNotAvailableMode() == null ? "" : other.getXrayNotAvailableMode().getValue());
        return db.build();
    }

    // Diff functions of other packages, used for nested config classes declared there
    private DiffFunctions repoDiffFunctions = new org.talleto.repo.DiffFunctionsImpl();
    /**
     * This instance serves FederatedMember, used by both federatedMembers and
     * federationConfig.members.
     */
    private DiffFunctions federatedDiffFunctions = new org.talleto.repo.federated.DiffFunctionsImpl();
    /**
     * Serves ContentSynchronisation and CustomHttpHeader for the remote type-specific diff.
     */
    private DiffFunctions remoteDiffFunctions = new org.talleto.repo.remote.DiffFunctionsImpl();
    /**
     * Serves VirtualCacheConfig for the virtual type-specific diff.
     */
    private DiffFunctions virtualDiffFunctions = new org.talleto.repo.virtual.DiffFunctionsImpl();

    /**
     * Field initializers, including the four package instances above, run before this body, so
     * every lambda registered here can reach them. Each key must equal the simple name of the
     * class its lambda casts to, because diffFor finds entries only by getSimpleName().
     */
    public DiffFunctionsImpl() {
        // Each lambda casts its Object arguments back to the registered type before calling the
        // typed private method, which lets one map hold comparisons for unrelated classes.
        this.diffFunctions.put("BaseConfig", (object, other) -> baseConfig((BaseConfig) object, (BaseConfig) other));
        this.diffFunctions.put("FederatedRepoConfig",  (object, other) -> federatedRepoConfig((FederatedRepoConfig) object, (FederatedRepoConfig) other));
        this.diffFunctions.put("FederatedRepositoryRepoTypeConfig",  (object, other) -> federatedRepositoryRepoTypeConfig((FederatedRepositoryRepoTypeConfig) object, (FederatedRepositoryRepoTypeConfig) other));
        this.diffFunctions.put("FederationConfig",  (object, other) -> federationConfig((FederationConfig) object, (FederationConfig) other));
        this.diffFunctions.put("LocalRepoConfig",  (object, other) -> localRepoConfig((LocalRepoConfig) object, (LocalRepoConfig) other));
        this.diffFunctions.put("LocalRepositoryRepoTypeConfig",  (object, other) -> localRepositoryRepoTypeConfig((LocalRepositoryRepoTypeConfig) object, (LocalRepositoryRepoTypeConfig) other));
        // The release-bundle classes get their own keys even though their methods mirror the base
        // and local ones, because lookup goes by exact simple name.
        this.diffFunctions.put("ReleaseBundleBaseConfig", (object, other) -> releaseBundleBaseConfig((ReleaseBundleBaseConfig) object, (ReleaseBundleBaseConfig) other));
        this.diffFunctions.put("ReleaseBundleRepoConfig", (object, other) -> releaseBundleRepoConfig((ReleaseBundleRepoConfig) object, (ReleaseBundleRepoConfig) other));
        this.diffFunctions.put("RemoteRepoConfig",  (object, other) -> remoteRepoConfig((RemoteRepoConfig) object, (RemoteRepoConfig) other));
        this.diffFunctions.put("RemoteRepositoryRepoTypeConfig",  (object, other) -> remoteRepositoryRepoTypeConfig((RemoteRepositoryRepoTypeConfig) object, (RemoteRepositoryRepoTypeConfig) other));
        this.diffFunctions.put("SecurityConfig",  (object, other) -> securityConfig((SecurityConfig) object, (SecurityConfig) other));
        this.diffFunctions.put("VirtualRepoConfig",  (object, other) -> virtualRepoConfig((VirtualRepoConfig) object, (VirtualRepoConfig) other));
        this.diffFunctions.put("VirtualRepositoryRepoTypeConfig",  (object, other) -> virtualRepositoryRepoTypeConfig((VirtualRepositoryRepoTypeConfig) object, (VirtualRepositoryRepoTypeConfig) other));
        // There are fourteen keys in all. A class missing here makes containsClass return false,
        // and a diffFor call for it fails.
        this.diffFunctions.put("XrayRepoConfig", (object, other) -> xrayRepoConfig((XrayRepoConfig) object, (XrayRepoConfig) other));
    }

}
