/*
 * A mutable settings bean for one remote repository: connection, proxy, credentials, caching,
 * checksum and redirect options, each field starting with a default. Lombok generates the plain
 * accessors, and the hand-written ones below replace them where a value is normalised or created
 * on demand. The copy constructor builds an independent copy: nested configuration objects and
 * header entries are copied, while strings and primitives are assigned directly. The redirect and
 * content-synchronisation sub-objects start null and are created on first use, so code that reads
 * them should go through these accessors rather than assume the fields are set.
 */
package org.talleto.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.talleto.repo.CdnRedirectRepoConfig;
import org.talleto.repo.ChecksumPolicyType;
import org.talleto.repo.DownloadRedirectRepoConfig;
import org.talleto.repo.remote.ContentSynchronisation;
import org.talleto.repo.remote.CustomHttpHeader;
import org.talleto.sensitive.CustomHttpHeadersSensitiveHandler;
import org.talleto.sensitive.DynamicSensitive;
import org.talleto.sensitive.Sensitive;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

/**
 * Lombok generates getters, setters, equals, hashCode and toString only for members that have no
 * hand-written version here.
 */
@Data
@NoArgsConstructor
@GenerateDiffFunction
public class RemoteRepositoryRepoTypeConfig implements RealRepoConfigType {
    private boolean archiveBrowsingEnabled;
    private boolean blackedOut;
    private CdnRedirectRepoConfig cdnRedirectRepoConfig;
    private DownloadRedirectRepoConfig downloadRedirectConfig;
    private List<@NotUnicode String> propertySetRefs = new ArrayList<>();
    private boolean allowAnyHostAuth;
    private boolean blockMismatchingMimeTypes = true;
    @NotUnicode
    private String mismatchingMimeTypesOverrideList;
    private boolean bypassHeadRequests = false;
    private boolean disableUrlNormalization;
    private boolean enableCookieManagement;
    private boolean enableTokenAuthentication;
    private boolean propagateQueryParams;
    private boolean shareConfiguration = false;
    private boolean listRemoteFolderItems = false;
    private boolean synchronizeProperties = false;
    private ContentSynchronisation contentSynchronisation;
    @NotUnicode
    private String clientTlsCertificate;
    private String localAddress;
    @NotUnicode
    private String proxyRef;
    private boolean disableProxy;
    @NotUnicode
    private String remoteRepoLayoutRef;
    private boolean storeArtifactsLocally = true;
    @NotUnicode
    private String url;
    private boolean hardFail;
    private boolean offline;
    /**
     * Cache periods are in seconds: 7200 is two hours and 1800 is thirty minutes.
     */
    private long retrievalCachePeriodSecs = 7200L;
    private long metadataRetrievalTimeoutSecs = 60L;
    /**
     * 300 seconds is five minutes.
     */
    private long assumedOfflinePeriodSecs = 300L;
    private long missedRetrievalCachePeriodSecs = 1800L;
    private ChecksumPolicyType checksumPolicyType = ChecksumPolicyType.GEN_IF_ABSENT;
    private int unusedArtifactsCleanupPeriodHours = 0;
    /**
     * Unlike the other timeouts, this one is in milliseconds, so 15000 means fifteen seconds.
     */
    private int socketTimeoutMillis = 15000;
    @NotUnicode
    @Sensitive
    private String password;
    @NotUnicode
    private String username;
    @NotUnicode
    private String queryParams;
    private boolean priorityResolution;
    private boolean handleReleases = true;
    private boolean handleSnapshots = true;
    private boolean sendContext = false;
    private boolean passThrough = false;
    private boolean curated = false;
    private int maxUniqueSnapshots;
    private boolean retrieveSha256FromServer;

    /**
     * The named handler judges which parts of the header list are sensitive, rather than the whole
     * field being marked with the plain annotation used for the password.
     */
    @DynamicSensitive(handler = CustomHttpHeadersSensitiveHandler.class)
    private List<CustomHttpHeader> customHttpHeaders = new ArrayList<>();

    /**
     * Each source value is read through its getter, so any normalisation or lazy creation in those
     * getters also applies to the copy.
     */
    public RemoteRepositoryRepoTypeConfig(RemoteRepositoryRepoTypeConfig remoteRepositoryRepoTypeConfig) {
        archiveBrowsingEnabled = remoteRepositoryRepoTypeConfig.isArchiveBrowsingEnabled();
        blackedOut = remoteRepositoryRepoTypeConfig.isBlackedOut();
        // Nested redirect configs get new instances through their own copy constructors, so
        // changing the copy leaves the source untouched; a null sub-config stays null.
        if (remoteRepositoryRepoTypeConfig.getCdnRedirectRepoConfig() != null) {
            cdnRedirectRepoConfig = new CdnRedirectRepoConfig(remoteRepositoryRepoTypeConfig.getCdnRedirectRepoConfig());
        }
        if (remoteRepositoryRepoTypeConfig.getDownloadRedirectConfig() != null) {
            downloadRedirectConfig = new DownloadRedirectRepoConfig(remoteRepositoryRepoTypeConfig.getDownloadRedirectConfig());
        }
        // A new list is used so that adding or removing refs on the copy does not change the
        // source's list.
        propertySetRefs = new ArrayList<>(remoteRepositoryRepoTypeConfig.getPropertySetRefs());
        allowAnyHostAuth = remoteRepositoryRepoTypeConfig.isAllowAnyHostAuth();
        blockMismatchingMimeTypes = remoteRepositoryRepoTypeConfig.isBlockMismatchingMimeTypes();
        mismatchingMimeTypesOverrideList = remoteRepositoryRepoTypeConfig.getMismatchingMimeTypesOverrideList();
        bypassHeadRequests = remoteRepositoryRepoTypeConfig.isBypassHeadRequests();
        disableUrlNormalization = remoteRepositoryRepoTypeConfig.isDisableUrlNormalization();
        enableCookieManagement = remoteRepositoryRepoTypeConfig.isEnableCookieManagement();
        enableTokenAuthentication = remoteRepositoryRepoTypeConfig.isEnableTokenAuthentication();
        propagateQueryParams = remoteRepositoryRepoTypeConfig.isPropagateQueryParams();
        shareConfiguration = remoteRepositoryRepoTypeConfig.isShareConfiguration();
        listRemoteFolderItems = remoteRepositoryRepoTypeConfig.isListRemoteFolderItems();
        synchronizeProperties = remoteRepositoryRepoTypeConfig.isSynchronizeProperties();
        // getContentSynchronisation creates and stores an object when the source has none, so this
        // branch is always taken and the source also ends up holding one.
        if (remoteRepositoryRepoTypeConfig.getContentSynchronisation() != null) {
            contentSynchronisation = new ContentSynchronisation(remoteRepositoryRepoTypeConfig.getContentSynchronisation());
        }
        clientTlsCertificate = remoteRepositoryRepoTypeConfig.getClientTlsCertificate();
        localAddress = remoteRepositoryRepoTypeConfig.getLocalAddress();
        proxyRef = remoteRepositoryRepoTypeConfig.getProxyRef();
        disableProxy = remoteRepositoryRepoTypeConfig.isDisableProxy();
        remoteRepoLayoutRef = remoteRepositoryRepoTypeConfig.getRemoteRepoLayoutRef();
        storeArtifactsLocally = remoteRepositoryRepoTypeConfig.isStoreArtifactsLocally();
        url = remoteRepositoryRepoTypeConfig.getUrl();
        hardFail = remoteRepositoryRepoTypeConfig.isHardFail();
        offline = remoteRepositoryRepoTypeConfig.isOffline();
        retrievalCachePeriodSecs = remoteRepositoryRepoTypeConfig.getRetrievalCachePeriodSecs();
        metadataRetrievalTimeoutSecs = remoteRepositoryRepoTypeConfig.getMetadataRetrievalTimeoutSecs();
        assumedOfflinePeriodSecs = remoteRepositoryRepoTypeConfig.getAssumedOfflinePeriodSecs();
        missedRetrievalCachePeriodSecs = remoteRepositoryRepoTypeConfig.getMissedRetrievalCachePeriodSecs();
        checksumPolicyType = remoteRepositoryRepoTypeConfig.getChecksumPolicyType();
        unusedArtifactsCleanupPeriodHours = remoteRepositoryRepoTypeConfig.getUnusedArtifactsCleanupPeriodHours();
        socketTimeoutMillis = remoteRepositoryRepoTypeConfig.getSocketTimeoutMillis();
        password = remoteRepositoryRepoTypeConfig.getPassword(); // No crypting for copying password
        username = remoteRepositoryRepoTypeConfig.getUsername();
        // The getter strips a leading question mark, so a source value of "?a=1" is stored here as
        // "a=1".
        queryParams = remoteRepositoryRepoTypeConfig.getQueryParams();
        priorityResolution = remoteRepositoryRepoTypeConfig.isPriorityResolution();
        handleReleases = remoteRepositoryRepoTypeConfig.isHandleReleases();
        handleSnapshots = remoteRepositoryRepoTypeConfig.isHandleSnapshots();
        sendContext = remoteRepositoryRepoTypeConfig.isSendContext();
        passThrough = remoteRepositoryRepoTypeConfig.isPassThrough();
        curated = remoteRepositoryRepoTypeConfig.isCurated();
        maxUniqueSnapshots = remoteRepositoryRepoTypeConfig.getMaxUniqueSnapshots();
        retrieveSha256FromServer = remoteRepositoryRepoTypeConfig.isRetrieveSha256FromServer();
        // Each header is copied through its own copy constructor into a new ArrayList, and the
        // setter is used so that its null handling applies.
        if (remoteRepositoryRepoTypeConfig.getCustomHttpHeaders() != null) {
            setCustomHttpHeaders(remoteRepositoryRepoTypeConfig.getCustomHttpHeaders().stream()
                    .map(CustomHttpHeader::new)
                    .collect(Collectors.toCollection(ArrayList::new)));
        }
    }

    /**
     * Return query params without a leading question mark
     *
     * @return queryParams
     */
    public String getQueryParams() {
        // StringUtils.removeStart returns null for null input and removes only one prefix, so
        // "??x" becomes "?x".
        return StringUtils.removeStart(queryParams, "?");
    }

    /**
     * Return an existing content synchronisation configuration or create a new one. This method always returns a non
     * null value.
     *
     * @return existing or new content synchronisation configuration.
     */
    public ContentSynchronisation getContentSynchronisation() {
        // The created object is stored in the field, so later calls return the same instance and
        // changes made to it persist.
        if (contentSynchronisation == null) {
            contentSynchronisation = new ContentSynchronisation();
        }
        return contentSynchronisation;
    }

    /**
     * @return {@code true} if download redirect for direct download from the remote repository is enabled.
     */
    @Override
    public boolean isDownloadRedirect() {
        // With no sub-config this returns false, and the same holds when one exists but is
        // disabled.
        return downloadRedirectConfig != null && downloadRedirectConfig.isEnabled();
    }

    /**
     * Sets download redirect for direct download from the remote for all repository artifacts.
     */
    @JsonIgnore
    public void setDownloadRedirect(boolean enableRedirect) {
        // The sub-config is created even when disabling, so after setDownloadRedirect(false) the
        // field is non-null but isDownloadRedirect still returns false.
        if (downloadRedirectConfig == null) {
            downloadRedirectConfig = new DownloadRedirectRepoConfig();
        }
        downloadRedirectConfig.setEnabled(enableRedirect);
    }

    public void setCustomHttpHeaders(List<CustomHttpHeader> customHttpHeaders) {
        // Null becomes an empty list, so the field stays non-null after any call; a non-null list
        // is kept by reference, so later changes the caller makes to it show up here.
        this.customHttpHeaders = customHttpHeaders == null ? new ArrayList<>() : customHttpHeaders;
    }

    public boolean isCdnRedirect() {
        // As with download redirect, a missing sub-config counts as disabled.
        return cdnRedirectRepoConfig != null && cdnRedirectRepoConfig.isEnabled();
    }

    /**
     * Sets CDN redirect to the remote.
     */
    @JsonIgnore
    public void setCdnRedirect(boolean enableCdnRedirect) {
        // As with download redirect, the CDN sub-config is created on any call, whether enabling
        // or disabling.
        if (cdnRedirectRepoConfig == null) {
            cdnRedirectRepoConfig = new CdnRedirectRepoConfig();
        }
        cdnRedirectRepoConfig.setEnabled(enableCdnRedirect);
    }
}
