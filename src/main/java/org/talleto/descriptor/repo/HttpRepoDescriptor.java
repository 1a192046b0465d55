package org.talleto.descriptor.repo;

import com.google.common.annotations.VisibleForTesting;

import jakarta.annotation.Nonnull;
import jakarta.validation.Valid;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Generated;

import org.apache.commons.lang3.StringUtils;
import org.talleto.descriptor.config.CentralConfigDescriptor;
import org.talleto.descriptor.delegation.ContentSynchronisationDescriptor;
import org.talleto.descriptor.property.PropertySet;
import org.talleto.descriptor.repo.vcs.VcsGitProvider;
import org.talleto.descriptor.repo.vcs.VcsType;
import org.talleto.model.BaseConfig;
import org.talleto.model.RemoteRepoConfig;
import org.talleto.model.RemoteRepositoryRepoTypeConfig;
import org.talleto.model.SecurityConfig;
import org.talleto.model.XrayRepoConfig;
import org.talleto.repo.CdnRedirectRepoConfig;
import org.talleto.repo.ChecksumPolicyType;
import org.talleto.repo.DownloadRedirectRepoConfig;
import org.talleto.repo.remote.ContentSynchronisation;
import org.talleto.repo.remote.CustomHttpHeader;
import org.talleto.repo.remote.PropertiesContent;
import org.talleto.repo.remote.SourceContent;
import org.talleto.repo.remote.StatisticsContent;
import org.talleto.util.PackageTypeConfigFields;
import org.jfrog.common.config.diff.DiffReference;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main descriptor of all remote repository properties
 */
@XmlType(name = "RemoteRepoType", propOrder = {"username", "password", "allowAnyHostAuth", "socketTimeoutMillis",
        "enableCookieManagement", "enableTokenAuthentication", "localAddress", "proxy", "disableProxy", "queryParams",
        "propagateQueryParams", "clientTlsCertificate", "disableUrlNormalization", "retrieveSha256FromServer",
        "customHttpHeaders"},
        namespace = "http://repo-config.example/xsd/3.5.11")
@GenerateDiffFunction
public class HttpRepoDescriptor extends RemoteRepoDescriptor implements ProxyRepoDescriptor {

    @Generated
    private static final Logger log = LoggerFactory.getLogger(HttpRepoDescriptor.class);

    @NotUnicode
    private String username;
    @NotUnicode
    private String password;
    private boolean allowAnyHostAuth;
    @XmlElement(defaultValue = "15000")
    private int socketTimeoutMillis = 15000;
    private boolean enableCookieManagement;
    private boolean enableTokenAuthentication;
    private String localAddress;

    @XmlIDREF
    @XmlElement(name = "proxyRef")
    @DiffReference
    @Valid
    private ProxyDescriptor proxy;
    private boolean disableProxy;
    @NotUnicode
    private String queryParams;
    private boolean propagateQueryParams;
    private boolean retrieveSha256FromServer;

    @XmlElement(name = "clientTlsCertificate")
    @NotUnicode
    private String clientTlsCertificate;
    @XmlElement(defaultValue = "false")
    private boolean disableUrlNormalization;

    @XmlElementWrapper(name = "customHttpHeaders")
    @XmlElement(name = "customHttpHeader", required = false)
    private List<CustomHttpHeaderDescriptor> customHttpHeaders = new ArrayList<>();

    public HttpRepoDescriptor() {
        super();
    }

    public HttpRepoDescriptor(RemoteRepoConfig repositoryConfig, List<RepoLayout> repoLayouts,
            List<ProxyDescriptor> proxies, List<PropertySet> propertySets, List<KeyPairDescriptor> keyPairs) {
        super();
        setKey(repositoryConfig.getKey());
        setType(repositoryConfig.getPackageType());
        setBaseConfig(repositoryConfig.getBaseConfig(), repoLayouts);
        setRepoTypeConfig(repositoryConfig.getRepoTypeConfig(), repoLayouts, proxies, propertySets);
        setSecurityConfig(repositoryConfig.getSecurityConfig(), keyPairs);
        setPackageTypeConfig(repositoryConfig.getPackageTypeConfig(), repositoryConfig.getPackageType());
    }

    @Override
    public RemoteRepoConfig toRepositoryConfig() {
        RemoteRepoConfig remoteRepoConfig = RemoteRepoConfig.create(getKey(), getType());
        buildBaseConfig(remoteRepoConfig.getBaseConfig());
        buildRepoTypeConfig(remoteRepoConfig.getRepoTypeConfig());
        buildSecurityConfig(remoteRepoConfig.getSecurityConfig());
        buildPackageTypeConfig(getType(), remoteRepoConfig.getPackageTypeConfig());
        return remoteRepoConfig;
    }

    public static HttpRepoDescriptor fromRepositoryConfig(CentralConfigDescriptor centralConfigDescriptor,
            RemoteRepoConfig sourceRepoConfig) {
        return new HttpRepoDescriptor(sourceRepoConfig, centralConfigDescriptor.getRepoLayouts(),
                centralConfigDescriptor.getProxies(), centralConfigDescriptor.getPropertySets(),
                centralConfigDescriptor.getKeyPairs());
    }

    /**
     * Removes a leading "?" if present.
     */
    public String getQueryParams() {
        return StringUtils.removeStart(queryParams, "?");
    }

    @Override
    public void processUrl() {
        String[] credentials = extractCredentialsFromUrl(getUrl());
        if (credentials != null) {
            setUsername(credentials[0]);
            setPassword(credentials[1]);
            setUrl(getUrl().replace(getUsername() + ":" + getPassword() + "@", ""));
        }
    }

    String[] extractCredentialsFromUrl(String url) {
        return Optional.ofNullable(url)
                .map(spec -> {
                    try {
                        return new URL(spec);
                    } catch (MalformedURLException e) {
                        log.warn("Can not parse URL: {}", url);
                        return null;
                    }
                })
                .map(URL::getUserInfo)
                .map(userInfo -> userInfo.split(":", 2))
                .filter(parts -> parts.length > 1) // currently we are supporting only "user:password" format; the password may hold ':'
                .orElse(null);
    }

    private void setBaseConfig(BaseConfig baseConfig, List<RepoLayout> repoLayouts) {
        setDescription(baseConfig.getDescription());
        setNotes(baseConfig.getNotes());
        for (RepoLayout repoLayout : repoLayouts) {
            if (repoLayout.getName().equals(baseConfig.getRepoLayoutRef())) {
                setRepoLayout(repoLayout);
            }
        }
        setIncludesPattern(baseConfig.getIncludesPattern());
        setExcludesPattern(baseConfig.getExcludesPattern());
        setGridTopologyId(baseConfig.getFederationConfig().getGridTopologyId());
    }

    private void buildBaseConfig(BaseConfig baseConfig) {
        baseConfig.setDescription(getDescription());
        baseConfig.setNotes(getNotes());
        if (getRepoLayout() != null) {
            baseConfig.setRepoLayoutRef(getRepoLayout().getName());
        }
        baseConfig.setIncludesPattern(getIncludesPattern());
        baseConfig.setExcludesPattern(getExcludesPattern());
        baseConfig.setGridTopologyId(getGridTopologyId());
    }

    private void setRepoTypeConfig(RemoteRepositoryRepoTypeConfig remoteConfig, List<RepoLayout> repoLayouts, List<ProxyDescriptor> proxies, List<PropertySet> propertySets) {
        setHandleReleases(remoteConfig.isHandleReleases());
        setHandleSnapshots(remoteConfig.isHandleSnapshots());
        setMaxUniqueSnapshots(remoteConfig.getMaxUniqueSnapshots());
        setCdnRedirect(remoteConfig);
        setDownloadRedirect(remoteConfig);
        setUsername(remoteConfig.getUsername());
        setPassword(remoteConfig.getPassword());
        setLocalAddress(remoteConfig.getLocalAddress());
        setRepoLayoutConfig(remoteConfig, repoLayouts);
        setProxies(remoteConfig, proxies);
        setDisableProxy(remoteConfig.isDisableProxy());
        setPropertySetsConfig(remoteConfig, propertySets);
        setChecksumPolicyType(ChecksumPolicyTypeDescriptor.valueOf(remoteConfig.getChecksumPolicyType().name()));
        setAssumedOfflinePeriodSecs(remoteConfig.getAssumedOfflinePeriodSecs());
        setRetrievalCachePeriodSecs(remoteConfig.getRetrievalCachePeriodSecs());
        setMissedRetrievalCachePeriodSecs(remoteConfig.getMissedRetrievalCachePeriodSecs());
        setMetadataRetrievalTimeoutSecs(remoteConfig.getMetadataRetrievalTimeoutSecs());
        setSocketTimeoutMillis(remoteConfig.getSocketTimeoutMillis());
        setUnusedArtifactsCleanupPeriodHours(remoteConfig.getUnusedArtifactsCleanupPeriodHours());
        setClientTlsCertificate(remoteConfig.getClientTlsCertificate());
        setContentSynchronisation(remoteConfig);
        setQueryParams(remoteConfig.getQueryParams());
        setUrl(remoteConfig.getUrl());
        setLocalAddress(remoteConfig.getLocalAddress());
        setMismatchingMimeTypesOverrideList(remoteConfig.getMismatchingMimeTypesOverrideList());
        setSynchronizeProperties(remoteConfig.isSynchronizeProperties());
        setShareConfiguration(remoteConfig.isShareConfiguration());
        setStoreArtifactsLocally(remoteConfig.isStoreArtifactsLocally());
        setHardFail(remoteConfig.isHardFail());
        setEnableCookieManagement(remoteConfig.isEnableCookieManagement());
        setBlackedOut(remoteConfig.isBlackedOut());
        setAllowAnyHostAuth(remoteConfig.isAllowAnyHostAuth());
        setArchiveBrowsingEnabled(remoteConfig.isArchiveBrowsingEnabled());
        setBlockMismatchingMimeTypes(remoteConfig.isBlockMismatchingMimeTypes());
        setBypassHeadRequests(remoteConfig.isBypassHeadRequests());
        setDisableUrlNormalization(remoteConfig.isDisableUrlNormalization());
        setListRemoteFolderItems(remoteConfig.isListRemoteFolderItems());
        setOffline(remoteConfig.isOffline());
        setPropagateQueryParams(remoteConfig.isPropagateQueryParams());
        setEnableTokenAuthentication(remoteConfig.isEnableTokenAuthentication());
        setPriorityResolution(remoteConfig.isPriorityResolution());
        setSendContext(remoteConfig.isSendContext());
        setPassThrough(remoteConfig.isPassThrough());
        setCurated(remoteConfig.isCurated());
        setRetrieveSha256FromServer(remoteConfig.isRetrieveSha256FromServer());
        if (null != remoteConfig.getCustomHttpHeaders() && !remoteConfig.getCustomHttpHeaders().isEmpty()) {
            setCustomHttpHeaders(remoteConfig.getCustomHttpHeaders().stream().map(
                    header -> new CustomHttpHeaderDescriptor(header.getName(), header.getValue(), header.isSensitive())).collect(
                    Collectors.toCollection(ArrayList::new)));
        } else {
            setCustomHttpHeaders(new ArrayList<>());
        }
    }

    private void setRepoLayoutConfig(RemoteRepositoryRepoTypeConfig remoteConfig, List<RepoLayout> repoLayouts) {
        for (RepoLayout repoLayout : repoLayouts) {
            if (repoLayout.getName().equals(remoteConfig.getRemoteRepoLayoutRef())) {
                setRemoteRepoLayout(repoLayout);
            }
        }
    }

    private void setCdnRedirect(RemoteRepositoryRepoTypeConfig remoteConfig) {
        CdnRedirectRepoConfig cdnRedirectRepoConfig = remoteConfig.getCdnRedirectRepoConfig();
        if (cdnRedirectRepoConfig != null) {
            CdnRedirectRepoConfigDescriptor cdnRedirectRepoConfigDescriptor = new CdnRedirectRepoConfigDescriptor();
            cdnRedirectRepoConfigDescriptor.setEnabled(cdnRedirectRepoConfig.isEnabled());
            setCdnRedirectConfig(cdnRedirectRepoConfigDescriptor);
        }
    }

    private void setDownloadRedirect(RemoteRepositoryRepoTypeConfig remoteConfig) {
        DownloadRedirectRepoConfig downloadRedirectConfig = remoteConfig.getDownloadRedirectConfig();
        if (downloadRedirectConfig != null) {
            DownloadRedirectRepoConfigDescriptor downloadRedirectDescriptor = new DownloadRedirectRepoConfigDescriptor();
            downloadRedirectDescriptor.setEnabled(downloadRedirectConfig.isEnabled());
            setDownloadRedirectConfig(downloadRedirectDescriptor);
        }
    }

    private void setPropertySetsConfig(RemoteRepositoryRepoTypeConfig remoteConfig, List<PropertySet> propertySets) {
        ArrayList<PropertySet> newPropertySets = new ArrayList<>();
        for (String propertySetRef : remoteConfig.getPropertySetRefs()) {
            for (PropertySet propertySet : propertySets) {
                if (propertySet.getName().equals(propertySetRef)) {
                    newPropertySets.add(propertySet);
                }
            }
        }
        setPropertySets(newPropertySets);
    }

    private void setProxies(RemoteRepositoryRepoTypeConfig remoteConfig, List<ProxyDescriptor> proxies) {
        for (ProxyDescriptor proxyDescriptor : proxies) {
            if (proxyDescriptor.getKey().equals(remoteConfig.getProxyRef())) {
                setProxy(proxyDescriptor);
            }
        }
    }

    private void setContentSynchronisation(RemoteRepositoryRepoTypeConfig remoteConfig) {
        ContentSynchronisation contentSynchronisation = remoteConfig.getContentSynchronisation();
        if (contentSynchronisation != null) {
            ContentSynchronisationDescriptor contentSynchronisationDescriptor = new ContentSynchronisationDescriptor();
            contentSynchronisationDescriptor.setEnabled(contentSynchronisation.isEnabled());
            contentSynchronisationDescriptor.getStatistics()
                    .setEnabled(remoteConfig.getContentSynchronisation().getStatistics().isEnabled());
            contentSynchronisationDescriptor.getProperties()
                    .setEnabled(remoteConfig.getContentSynchronisation().getProperties().isEnabled());
            contentSynchronisationDescriptor.getSource()
                    .setOriginAbsenceDetection(remoteConfig.getContentSynchronisation().getSource().isOriginAbsenceDetection());
            setContentSynchronisation(contentSynchronisationDescriptor);
        }
    }

    private void buildRepoTypeConfig(@Nonnull RemoteRepositoryRepoTypeConfig remoteConfig) {
        remoteConfig.setHandleReleases(isHandleReleases());
        remoteConfig.setHandleSnapshots(isHandleSnapshots());
        remoteConfig.setMaxUniqueSnapshots(getMaxUniqueSnapshots());
        buildCdnRedirectConfig(remoteConfig);
        buildDownloadRedirectConfig(remoteConfig);
        remoteConfig.setUsername(getUsername());
        remoteConfig.setPassword(getPassword());
        remoteConfig.setLocalAddress(getLocalAddress());
        if (getRemoteRepoLayout() != null) {
            remoteConfig.setRemoteRepoLayoutRef(getRemoteRepoLayout().getName());
        }
        if (getProxy() != null) {
            remoteConfig.setProxyRef(getProxy().getKey());
        }
        remoteConfig.setDisableProxy(isDisableProxy());
        List<String> propertySetRefs = new ArrayList<>();
        getPropertySets().forEach(p -> propertySetRefs.add(p.getName()));
        remoteConfig.setPropertySetRefs(propertySetRefs);
        remoteConfig.setChecksumPolicyType(ChecksumPolicyType.valueOf(getChecksumPolicyType().name()));
        remoteConfig.setAssumedOfflinePeriodSecs(getAssumedOfflinePeriodSecs());
        remoteConfig.setRetrievalCachePeriodSecs(getRetrievalCachePeriodSecs());
        remoteConfig.setMissedRetrievalCachePeriodSecs(getMissedRetrievalCachePeriodSecs());
        remoteConfig.setMetadataRetrievalTimeoutSecs(getMetadataRetrievalTimeoutSecs());
        remoteConfig.setSocketTimeoutMillis(getSocketTimeoutMillis());
        remoteConfig.setUnusedArtifactsCleanupPeriodHours(getUnusedArtifactsCleanupPeriodHours());
        remoteConfig.setClientTlsCertificate(getClientTlsCertificate());
        buildRemoteContentSyncronisationConfig(remoteConfig);
        remoteConfig.setQueryParams(getQueryParams());
        remoteConfig.setUrl(getUrl());
        remoteConfig.setLocalAddress(getLocalAddress());
        remoteConfig.setMismatchingMimeTypesOverrideList(getMismatchingMimeTypesOverrideList());
        remoteConfig.setSynchronizeProperties(isSynchronizeProperties());
        remoteConfig.setShareConfiguration(isShareConfiguration());
        remoteConfig.setStoreArtifactsLocally(isStoreArtifactsLocally());
        remoteConfig.setHardFail(isHardFail());
        remoteConfig.setEnableCookieManagement(isEnableCookieManagement());
        remoteConfig.setBlackedOut(isBlackedOut());
        remoteConfig.setAllowAnyHostAuth(isAllowAnyHostAuth());
        remoteConfig.setArchiveBrowsingEnabled(isArchiveBrowsingEnabled());
        remoteConfig.setBlockMismatchingMimeTypes(isBlockMismatchingMimeTypes());
        remoteConfig.setBypassHeadRequests(isBypassHeadRequests());
        remoteConfig.setDisableUrlNormalization(isDisableUrlNormalization());
        remoteConfig.setListRemoteFolderItems(isListRemoteFolderItems());
        remoteConfig.setOffline(isOffline());
        remoteConfig.setPropagateQueryParams(isPropagateQueryParams());
        remoteConfig.setEnableTokenAuthentication(isEnableTokenAuthentication());
        remoteConfig.setPriorityResolution(isPriorityResolution());
        remoteConfig.setSendContext(isSendContext());
        remoteConfig.setPassThrough(isPassThrough());
        remoteConfig.setCurated(isCurated());
        remoteConfig.setRetrieveSha256FromServer(isRetrieveSha256FromServer());
        if (null != getCustomHttpHeaders() && !getCustomHttpHeaders().isEmpty()) {
            remoteConfig.setCustomHttpHeaders(getCustomHttpHeaders().stream()
                    .map(header -> new CustomHttpHeader(header.getName(), header.getValue(), header.isSensitive()))
                    .collect(
                            Collectors.toCollection(ArrayList::new)));
        } else {
            remoteConfig.setCustomHttpHeaders(new ArrayList<>());
        }
    }

    private void buildDownloadRedirectConfig(@Nonnull RemoteRepositoryRepoTypeConfig remoteConfig) {
        if (getDownloadRedirectConfig() != null) {
            DownloadRedirectRepoConfig downloadRedirectConfig = new DownloadRedirectRepoConfig();
            downloadRedirectConfig.setEnabled(getDownloadRedirectConfig().isEnabled());
            remoteConfig.setDownloadRedirectConfig(downloadRedirectConfig);
        }
    }

    private void buildCdnRedirectConfig(@Nonnull RemoteRepositoryRepoTypeConfig remoteConfig) {
        if (getCdnRedirectRepoConfig() != null) {
            CdnRedirectRepoConfig cdnRedirectRepoConfig = new CdnRedirectRepoConfig();
            cdnRedirectRepoConfig.setEnabled(getCdnRedirectRepoConfig().isEnabled());
            remoteConfig.setCdnRedirectRepoConfig(cdnRedirectRepoConfig);
        }
    }

    private void buildRemoteContentSyncronisationConfig(@Nonnull RemoteRepositoryRepoTypeConfig remoteConfig) {
        if (getContentSynchronisation() != null) {
            ContentSynchronisation contentSynchronisation = new ContentSynchronisation();
            contentSynchronisation.setEnabled(getContentSynchronisation().isEnabled());
            if (getContentSynchronisation().getProperties() != null) {
                PropertiesContent properties = new PropertiesContent();
                properties.setEnabled(getContentSynchronisation().getProperties().isEnabled());
                contentSynchronisation.setProperties(properties);
            }
            if (getContentSynchronisation().getSource() != null) {
                SourceContent source = new SourceContent();
                source.setOriginAbsenceDetection(getContentSynchronisation().getSource().isOriginAbsenceDetection());
                contentSynchronisation.setSource(source);
            }
            if (getContentSynchronisation().getStatistics() != null) {
                StatisticsContent statistics = new StatisticsContent();
                statistics.setEnabled(getContentSynchronisation().getStatistics().isEnabled());
                contentSynchronisation.setStatistics(statistics);
            }
            remoteConfig.setContentSynchronisation(contentSynchronisation);
        }
    }

    /**
     * Sets an arbitrary map of key-value package type config fields.
     */
    @VisibleForTesting
    void setPackageTypeConfig(Map<String, String> packageTypeConfig, RepoType packageType) {
        if (packageType.isMavenGroup()) {
            setMavenGroupTypeConfig(packageTypeConfig, packageType);
        } else {
            switch (packageType) {
                case Bower: {
                    setBowerTypeConfig(packageTypeConfig);
                    break;
                }
                case Cargo: {
                    setCargoTypeConfig(packageTypeConfig);
                    break;
                }
                case CocoaPods: {
                    setPodsTypeConfig(packageTypeConfig);
                    break;
                }
                case Composer: {
                    setComposerTypeConfig(packageTypeConfig);
                    break;
                }
                case Conan: {
                    setConanTypeConfig(packageTypeConfig);
                    break;
                }
                case Debian: {
                    setDdebSupported(Boolean.parseBoolean(packageTypeConfig.get("ddebSupported")));
                    break;
                }
                case Go: {
                    setGoTypeConfig(packageTypeConfig);
                    break;
                }
                case Helm: {
                    setHelmTypeConfig(packageTypeConfig);
                    break;
                }
                case NuGet: {
                    setNugetTypeConfig(packageTypeConfig);
                    break;
                }
                case Docker:
                case HelmOCI:
                case OCI: {
                    setOciTypeConfig(packageTypeConfig);
                    break;
                }
                case Pypi: {
                    setPypiTypeConfig(packageTypeConfig);
                    break;
                }
                case Swift:
                case AIEditorExtensions: {
                    setExternalDependencies(externalDependenciesToDescriptor(packageTypeConfig));
                    break;
                }
                case Terraform: {
                    setTerraformTypeConfig(packageTypeConfig);
                    break;
                }
                case VCS: {
                    setVcsTypeConfig(packageTypeConfig);
                    break;
                }
                case Hex: {
                    setHexTypeConfig(packageTypeConfig);
                    break;
                }
                case HuggingFaceML: {
                    setHuggingFaceMLTypeConfig(packageTypeConfig);
                    break;
                }
                case Ansible: {
                    setAnsibleTypeConfig(packageTypeConfig);
                    break;
                }
                default: {
                    log.trace("no package type config for {}", packageType);
                }
            }
        }
    }

    private void setConanTypeConfig(Map<String, String> packageTypeConfig) {
        setForceConanAuthentication(Boolean.parseBoolean(packageTypeConfig.get("forceConanAuthentication")));
    }

    private void setGoTypeConfig(Map<String, String> packageTypeConfig) {
        if (packageTypeConfig.containsKey("vcsType")) {
            setVcsTypeConfig(packageTypeConfig);
        }
        setExternalDependencies(externalDependenciesToDescriptor(packageTypeConfig));
        GoConfiguration goConfiguration = new GoConfiguration();
        goConfiguration.setGitLabResolveSubgroups(Boolean.parseBoolean(packageTypeConfig.get(PackageTypeConfigFields.GITLAB_RESOLVE_SUBGROUPS.getKey())));
        setGo(goConfiguration);
    }

    private void setMavenGroupTypeConfig(Map<String, String> packageTypeConfig, RepoType packageType) {
        setSuppressPomConsistencyChecks(Boolean.parseBoolean(packageTypeConfig.get("suppressPomConsistencyChecks")));
        setFetchJarsEagerly(Boolean.parseBoolean(packageTypeConfig.get("fetchJarsEagerly")));
        setFetchSourcesEagerly(Boolean.parseBoolean(packageTypeConfig.get("fetchSourcesEagerly")));
        setRejectInvalidJars(Boolean.parseBoolean(packageTypeConfig.get("rejectInvalidJars")));
        // If we have p2 packageType then add the p2OriginalUrl field
        if (RepoType.P2.equals(packageType)) {
            setP2OriginalUrl(packageTypeConfig.get("p2OriginalUrl"));
            setForceP2Authentication(Boolean.parseBoolean(packageTypeConfig.get("forceP2Authentication")));
        }
    }

    private void setBowerTypeConfig(Map<String, String> packageTypeConfig) {
        BowerConfiguration bowerConfiguration = new BowerConfiguration();
        bowerConfiguration.setBowerRegistryUrl(packageTypeConfig.get("bowerRegistryUrl"));
        if (packageTypeConfig.containsKey("vcsType")) {
            VcsConfiguration vcs = new VcsConfiguration();
            vcs.setGit(vcsGitConfigurationToDescriptor(packageTypeConfig));
            vcs.setType(VcsType.valueOf(packageTypeConfig.get("vcsType")));
            setVcs(vcs);
        }
        setBower(bowerConfiguration);
    }

    private void setTerraformTypeConfig(Map<String, String> packageTypeConfig) {
        TerraformConfiguration terraformConfiguration = new TerraformConfiguration();
        Optional.ofNullable(packageTypeConfig.get("terraformProvidersUrl")).ifPresent(terraformConfiguration::setTerraformProvidersUrl);
        Optional.ofNullable(packageTypeConfig.get("terraformRegistryUrl")).ifPresent(terraformConfiguration::setTerraformRegistryUrl);
        setTerraform(terraformConfiguration);
        if (packageTypeConfig.containsKey("vcsType")) {
            VcsConfiguration vcs = new VcsConfiguration();
            vcs.setGit(vcsGitConfigurationToDescriptor(packageTypeConfig));
            vcs.setType(VcsType.valueOf(packageTypeConfig.get("vcsType")));
            setVcs(vcs);
        }
        setExternalDependencies(externalDependenciesToDescriptor(packageTypeConfig));
    }

    private void setVcsTypeConfig(Map<String, String> packageTypeConfig) {
        VcsConfiguration vcs = new VcsConfiguration();
        vcs.setGit(vcsGitConfigurationToDescriptor(packageTypeConfig));
        Optional.ofNullable(packageTypeConfig.get("vcsType")).ifPresent(type -> vcs.setType(VcsType.valueOf(type)));
        setVcs(vcs);
    }

    private void setPypiTypeConfig(Map<String, String> packageTypeConfig) {
        PypiConfiguration pypiConfiguration = new PypiConfiguration();
        Optional.ofNullable(packageTypeConfig.get("pyPIRegistryUrl")).ifPresent(pypiConfiguration::setPyPIRegistryUrl);
        Optional.ofNullable(packageTypeConfig.get("packagesContextPath")).ifPresent(pypiConfiguration::setPackagesContextPath);
        Optional.ofNullable(packageTypeConfig.get("repositorySuffix")).ifPresent(pypiConfiguration::setRepositorySuffix);
        Optional.ofNullable(packageTypeConfig.get("indexContextPath")).ifPresent(pypiConfiguration::setIndexContextPath);
        setPypi(pypiConfiguration);
    }

    private void setNugetTypeConfig(Map<String, String> packageTypeConfig) {
        NuGetConfiguration configuration = new NuGetConfiguration();
        Optional.ofNullable(packageTypeConfig.get("v3FeedUrl")).ifPresent(configuration::setV3FeedUrl);
        Optional.ofNullable(packageTypeConfig.get("feedContextPath")).ifPresent(configuration::setFeedContextPath);
        Optional.ofNullable(packageTypeConfig.get("downloadContextPath")).ifPresent(configuration::setDownloadContextPath);
        Optional.ofNullable(packageTypeConfig.get("symbolServerUrl")).ifPresent(configuration::setSymbolServerUrl);
        Optional.ofNullable(packageTypeConfig.get(PackageTypeConfigFields.ENABLE_NUGET_NORMALIZED_VERSION.getKey()))
                .map(Boolean::parseBoolean)
                .ifPresent(this::setEnableNormalizedVersion);
        setForceNugetAuthentication(Boolean.parseBoolean(packageTypeConfig.get("forceNugetAuthentication")));
        setNuget(configuration);
    }

    private void setHelmTypeConfig(Map<String, String> packageTypeConfig) {
        HelmConfiguration configuration = new HelmConfiguration();
        configuration.setChartsBaseUrl(packageTypeConfig.get("chartsBaseUrl"));
        setHelm(configuration);
        setExternalDependencies(externalDependenciesToDescriptor(packageTypeConfig));
    }

    private void setOciTypeConfig(Map<String, String> packageTypeConfig) {
        Optional.ofNullable(packageTypeConfig.get("dockerApiVersion")).ifPresent(this::setDockerApiVersion);
        setBlockPushingSchema1(Boolean.parseBoolean(packageTypeConfig.get("blockPushingSchema1")));
        Optional.ofNullable(packageTypeConfig.get("maxUniqueTags")).map(Integer::parseInt).ifPresent(this::setMaxUniqueTags);
        Optional.ofNullable(packageTypeConfig.get("dockerProjectId")).ifPresent(this::setDockerProjectId);
        setExternalDependencies(externalDependenciesToDescriptor(packageTypeConfig));
    }

    private void setComposerTypeConfig(Map<String, String> packageTypeConfig) {
        ComposerConfiguration composerConfiguration = new ComposerConfiguration();
        composerConfiguration.setComposerRegistryUrl(packageTypeConfig.get("composerRegistryUrl"));
        if (packageTypeConfig.containsKey("vcsType")) {
            VcsConfiguration vcs = new VcsConfiguration();
            vcs.setGit(vcsGitConfigurationToDescriptor(packageTypeConfig));
            vcs.setType(VcsType.valueOf(packageTypeConfig.get("vcsType")));
            setVcs(vcs);
        }
        setComposer(composerConfiguration);
    }

    private void setHexTypeConfig(final Map<String, String> packageTypeConfig) {
        HexConfiguration hexConfiguration = new HexConfiguration();
        Optional.ofNullable(packageTypeConfig.get(PackageTypeConfigFields.HEX_REGISTRY_URL.getKey())).ifPresent(hexConfiguration::setHexRepositoryUrl);
        Optional.ofNullable(packageTypeConfig.get(PackageTypeConfigFields.HEX_REGISTRY_PUBLIC_KEY.getKey())).ifPresent(hexConfiguration::setHexPublicKey);
        setHex(hexConfiguration);
    }

    private void setHuggingFaceMLTypeConfig(final Map<String, String> packageTypeConfig) {
        HuggingFaceMLRemoteConfiguration hfConfiguration = new HuggingFaceMLRemoteConfiguration();
        Optional.ofNullable(packageTypeConfig.get(PackageTypeConfigFields.HUGGINGFACE_ML_REPO_LAYOUT.getKey())).map(Boolean::parseBoolean).ifPresent(hfConfiguration::setMlRepoLayout);
        setHuggingFace(hfConfiguration);
    }

    private void setAnsibleTypeConfig(final Map<String, String> packageTypeConfig) {
        AnsibleRemoteConfiguration ansibleConfig = new AnsibleRemoteConfiguration();
        Optional.ofNullable(packageTypeConfig.get(PackageTypeConfigFields.AUTH_URL.getKey())).ifPresent(ansibleConfig::setAuthUrl);
        setAnsible(ansibleConfig);
    }

    private void setPodsTypeConfig(Map<String, String> packageTypeConfig) {
        CocoaPodsConfiguration cocoaPodsConfiguration = new CocoaPodsConfiguration();
        updatePodsSpecsRepoDownload(packageTypeConfig, cocoaPodsConfiguration);
        Optional.ofNullable(packageTypeConfig.get("cocoaPodsForceModifyIndex"))
                .ifPresent(r -> cocoaPodsConfiguration.setCocoaPodsForceModifyIndex(Boolean.parseBoolean(r)));
        cocoaPodsConfiguration.setCocoaPodsSpecsRepoUrl(packageTypeConfig.get("cocoaPodsSpecsRepoUrl"));
        String cocoapodsCdnUrl = packageTypeConfig.get(PackageTypeConfigFields.COCOA_PODS_CDN_URL.getKey());
        if (cocoapodsCdnUrl != null) {
            cocoaPodsConfiguration.setCocoaPodsCdnUrl(cocoapodsCdnUrl);
        }
        setCocoaPods(cocoaPodsConfiguration);
        if (packageTypeConfig.containsKey("vcsType")) {
            VcsConfiguration vcs = new VcsConfiguration();
            vcs.setGit(vcsGitConfigurationToDescriptor(packageTypeConfig));
            vcs.setType(VcsType.valueOf(packageTypeConfig.get("vcsType")));
            setVcs(vcs);
        }
        setExternalDependencies(externalDependenciesToDescriptor(packageTypeConfig));
    }

    private void setCargoTypeConfig(Map<String, String> packageTypeConfig) {
        CargoConfiguration cargoConfiguration = new CargoConfiguration();
        cargoConfiguration.setCargoAnonymousAccess(Boolean.parseBoolean(packageTypeConfig.get("cargoAnonymousAccess")));
        cargoConfiguration.setCargoInternalIndex(Boolean.parseBoolean(packageTypeConfig.get("cargoInternalIndex")));
        setCargoConfig(cargoConfiguration);
        Optional.ofNullable(packageTypeConfig.get("gitRegistryUrl")).ifPresent(url -> {
            GitConfiguration git = new GitConfiguration();
            git.setRegistryUrl(url);
            setGit(git);
        });
    }

    private static void updatePodsSpecsRepoDownload(Map<String, String> packageTypeConfig, CocoaPodsConfiguration cocoaPodsConfiguration) {
        Optional.ofNullable(packageTypeConfig.get("specsRepoDownloadProvider")).ifPresent(specsRepoDownloadProvider -> {
            VcsGitConfiguration specRepoProvider = new VcsGitConfiguration();
            Optional.ofNullable(packageTypeConfig.get("specsRepoDownloadUrl")).ifPresent(specRepoProvider::setDownloadUrl);
            specRepoProvider.setProvider(VcsGitProvider.valueOf(specsRepoDownloadProvider));
            cocoaPodsConfiguration.setSpecRepoProvider(specRepoProvider);
        });
    }

    /**
     * Creates a convenient map of key-value package type config fields.
     */
    void buildPackageTypeConfig(RepoType packageType, Map<String, String> packageTypeConfig) {
        if (packageType.isMavenGroup()) {
            buildMavenTypeConfig(packageType, packageTypeConfig);
        } else if (packageType.isDockerGroup()) {
            buildOciTypeConfig(packageTypeConfig);
        } else {
            switch (packageType) {
                case Bower: {
                    buildBowerTypeConfig(packageTypeConfig);
                    break;
                }
                case Cargo: {
                    buildCargoTypeConfig(packageTypeConfig);
                    break;
                }
                case CocoaPods: {
                    buildPodsTypeConfig(packageTypeConfig);
                    break;
                }
                case Composer: {
                    buildComposerTypeConfig(packageTypeConfig);
                    break;
                }
                case Conan: {
                    buildConanTypeConfig(packageTypeConfig);
                    break;
                }
                case Debian: {
                    buildDebianTypeConfig(packageTypeConfig);
                    break;
                }
                case Go: {
                    buildGoTypeConfig(packageTypeConfig);
                    break;
                }
                case Helm: {
                    buildHelmTypeConfig(packageTypeConfig);
                    break;
                }
                case NuGet: {
                    buildNugetTypeConfig(packageTypeConfig);
                    break;
                }
                case Pypi: {
                    buildPypiTypeConfig(packageTypeConfig);
                    break;
                }
                case Swift: {
                    buildSwiftTypeConfig(packageTypeConfig);
                    break;
                }
                case AIEditorExtensions: {
                    buildAIEditorExtensionsTypeConfig(packageTypeConfig);
                    break;
                }
                case Terraform: {
                    buildTerraformTypeConfig(packageTypeConfig);
                    break;
                }
                case VCS: {
                    buildVcsTypeConfig(packageTypeConfig);
                    break;
                }
                case Hex: {
                    buildHexTypeConfig(packageTypeConfig);
                    break;
                }
                case HuggingFaceML: {
                    buildHuggingFaceMLTypeConfig(packageTypeConfig);
                    break;
                }
                case Ansible: {
                    buildAnsibleTypeConfig(packageTypeConfig);
                    break;
                }
                default: {
                    log.trace("No build package type config set for {}", packageType);
                }
            }
        }
    }

    private void buildConanTypeConfig(Map<String, String> packageTypeConfig) {
        packageTypeConfig.put("forceConanAuthentication", String.valueOf(isForceConanAuthentication()));
    }

    private void buildSwiftTypeConfig(Map<String, String> packageTypeConfig) {
        externalDependenciesToConfig(packageTypeConfig, getExternalDependencies());
    }

    private void buildAIEditorExtensionsTypeConfig(Map<String, String> packageTypeConfig) {
        externalDependenciesToConfig(packageTypeConfig, getExternalDependencies());
    }

    private void buildDebianTypeConfig(Map<String, String> packageTypeConfig) {
        packageTypeConfig.put("ddebSupported", String.valueOf(isDdebSupported()));
    }

    private void buildGoTypeConfig(Map<String, String> packageTypeConfig) {
        if (getVcs() != null) {
            packageTypeConfig.put("vcsType", getVcs().getType().name());
            packageTypeConfig.put("vcsGitProvider", getVcs().getGit().getProvider().name());
            Optional.ofNullable(getVcs().getGit().getDownloadUrl())
                    .ifPresent(value -> packageTypeConfig.put("vcsGitDownloadUrl", value));
        }
        externalDependenciesToConfig(packageTypeConfig, getExternalDependencies());
        if (getGo() != null) {
            packageTypeConfig.put(PackageTypeConfigFields.GITLAB_RESOLVE_SUBGROUPS.getKey(), String.valueOf(getGo().isGitLabResolveSubgroups()));
        }
    }

    private void buildTerraformTypeConfig(Map<String, String> packageTypeConfig) {
        if (getTerraform() != null) {
            Optional.ofNullable(getTerraform().getTerraformProvidersUrl())
                    .ifPresent(value -> packageTypeConfig.put("terraformProvidersUrl", value));
            Optional.ofNullable(getTerraform().getTerraformRegistryUrl())
                    .ifPresent(value -> packageTypeConfig.put("terraformRegistryUrl", value));

            if (getVcs() != null) {
                packageTypeConfig.put("vcsType", getVcs().getType().name());
                packageTypeConfig.put("vcsGitProvider", getVcs().getGit().getProvider().name());
                Optional.ofNullable(getVcs().getGit().getDownloadUrl())
                        .ifPresent(value -> packageTypeConfig.put("vcsGitDownloadUrl", value));
            }

            externalDependenciesToConfig(packageTypeConfig, getExternalDependencies());
        }
    }

    private void buildVcsTypeConfig(Map<String, String> packageTypeConfig) {
        if (getVcs() != null) {
            if (getVcs().getGit() != null) {
                packageTypeConfig.put("vcsGitProvider", getVcs().getGit().getProvider().name());
                Optional.ofNullable(getVcs().getGit().getDownloadUrl())
                        .ifPresent(value -> packageTypeConfig.put("vcsGitDownloadUrl", value));
            }
            packageTypeConfig.put("vcsType", getVcs().getType().name());
        }
    }

    private void buildPypiTypeConfig(Map<String, String> packageTypeConfig) {
        if (getPypi() != null) {
            Optional.ofNullable(getPypi().getPyPIRegistryUrl())
                    .ifPresent(value -> packageTypeConfig.put("pyPIRegistryUrl", value));
            Optional.ofNullable(getPypi().getPackagesContextPath())
                    .ifPresent(value -> packageTypeConfig.put("packagesContextPath", value));
            Optional.ofNullable(getPypi().getRepositorySuffix())
                    .ifPresent(value -> packageTypeConfig.put("repositorySuffix", value));
            Optional.ofNullable(getPypi().getIndexContextPath())
                    .ifPresent(value -> packageTypeConfig.put("indexContextPath", value));
        }
    }

    private void buildHexTypeConfig(Map<String, String> packageTypeConfig) {
        if (null != getHex()) {
            Optional.ofNullable(getHex().getHexPublicKey())
                    .ifPresent(value -> packageTypeConfig.put(PackageTypeConfigFields.HEX_REGISTRY_PUBLIC_KEY.getKey(), value));
            Optional.ofNullable(getHex().getHexRepositoryUrl())
                    .ifPresent(value -> packageTypeConfig.put(PackageTypeConfigFields.HEX_REGISTRY_URL.getKey(), value));
        }
    }

    private void buildHuggingFaceMLTypeConfig(Map<String, String> packageTypeConfig) {
        if (null != getHuggingFace()) {
            Optional.ofNullable(getHuggingFace().isMlRepoLayout())
                    .ifPresent(value -> packageTypeConfig.put(PackageTypeConfigFields.HUGGINGFACE_ML_REPO_LAYOUT.getKey(), String.valueOf(value)));
        }
    }

    private void buildAnsibleTypeConfig(Map<String, String> packageTypeConfig) {
        if (getAnsible() != null) {
            Optional.ofNullable(getAnsible().getAuthUrl())
                    .ifPresent(value -> packageTypeConfig.put(PackageTypeConfigFields.AUTH_URL.getKey(), value));
        }
    }


    private void buildNugetTypeConfig(Map<String, String> packageTypeConfig) {
        if (getNuget() != null) {
            Optional.ofNullable(getNuget().getV3FeedUrl())
                    .ifPresent(value -> packageTypeConfig.put("v3FeedUrl", value));
            Optional.ofNullable(getNuget().getFeedContextPath())
                    .ifPresent(value -> packageTypeConfig.put("feedContextPath", value));
            Optional.ofNullable(getNuget().getDownloadContextPath())
                    .ifPresent(value -> packageTypeConfig.put("downloadContextPath", value));
            Optional.ofNullable(getNuget().getSymbolServerUrl())
                    .ifPresent(value -> packageTypeConfig.put("symbolServerUrl", value));
        }
        packageTypeConfig.put("forceNugetAuthentication", String.valueOf(isForceNugetAuthentication()));
        packageTypeConfig.put(PackageTypeConfigFields.ENABLE_NUGET_NORMALIZED_VERSION.getKey(),
                String.valueOf(isEnableNormalizedVersion()));
    }

    private void buildHelmTypeConfig(Map<String, String> packageTypeConfig) {
        HelmConfiguration helmConfig = getHelm();
        if (helmConfig != null && helmConfig.getChartsBaseUrl() != null) {
            packageTypeConfig.put("chartsBaseUrl", String.valueOf(getHelm().getChartsBaseUrl()));
        }
        externalDependenciesToConfig(packageTypeConfig, getExternalDependencies());
    }

    private void buildOciTypeConfig(Map<String, String> packageTypeConfig) {
        packageTypeConfig.put("dockerApiVersion", getDockerApiVersion().name());
        packageTypeConfig.put("blockPushingSchema1", String.valueOf(isBlockPushingSchema1()));
        packageTypeConfig.put("maxUniqueTags", String.valueOf(getMaxUniqueTags()));
        packageTypeConfig.put("dockerProjectId", getDockerProjectId());
        externalDependenciesToConfig(packageTypeConfig, getExternalDependencies());
    }

    private void buildComposerTypeConfig(Map<String, String> packageTypeConfig) {
        if (getComposer() != null) {
            packageTypeConfig.put("composerRegistryUrl", getComposer().getComposerRegistryUrl());
        }
        if (getVcs() != null) {
            packageTypeConfig.put("vcsType", getVcs().getType().name());
            packageTypeConfig.put("vcsGitProvider", getVcs().getGit().getProvider().name());
            if (getVcs().getGit().getDownloadUrl() != null) {
                packageTypeConfig.put("vcsGitDownloadUrl", getVcs().getGit().getDownloadUrl());
            }
        }
    }

    private void buildBowerTypeConfig(Map<String, String> packageTypeConfig) {
        if (getBower() != null) {
            packageTypeConfig.put("bowerRegistryUrl", getBower().getBowerRegistryUrl());
        }
        if (getVcs() != null) {
            packageTypeConfig.put("vcsType", getVcs().getType().name());
            packageTypeConfig.put("vcsGitProvider", getVcs().getGit().getProvider().name());
            if (getVcs().getGit().getDownloadUrl() != null) {
                packageTypeConfig.put("vcsGitDownloadUrl", getVcs().getGit().getDownloadUrl());
            }
        }
    }

    private void buildCargoTypeConfig(Map<String, String> packageTypeConfig) {
        packageTypeConfig.put("cargoAnonymousAccess", String.valueOf(isCargoAnonymousAccess()));
        packageTypeConfig.put("cargoInternalIndex", String.valueOf(isCargoInternalIndex()));
        if (getGit() != null && getGit().getRegistryUrl() != null) {
            packageTypeConfig.put("gitRegistryUrl", getGit().getRegistryUrl());
        }
    }

    private void buildMavenTypeConfig(RepoType packageType, Map<String, String> packageTypeConfig) {
        packageTypeConfig.put("suppressPomConsistencyChecks", String.valueOf(isSuppressPomConsistencyChecks()));
        packageTypeConfig.put("fetchJarsEagerly", String.valueOf(isFetchJarsEagerly()));
        packageTypeConfig.put("fetchSourcesEagerly", String.valueOf(isFetchSourcesEagerly()));
        packageTypeConfig.put("rejectInvalidJars", String.valueOf(isRejectInvalidJars()));

        // If we have p2 packageType then add the p2OriginalUrl field
        if (RepoType.P2.equals(packageType) && getP2OriginalUrl() != null) {
            packageTypeConfig.put("p2OriginalUrl", getP2OriginalUrl());
            packageTypeConfig.put("forceP2Authentication", String.valueOf(isForceP2Authentication()));
        }
    }

    private void buildPodsTypeConfig(Map<String, String> packageTypeConfig) {
        CocoaPodsConfiguration cocoaPodsConfiguration = getCocoaPods();
        if (cocoaPodsConfiguration != null) {
            packageTypeConfig.put("cocoaPodsSpecsRepoUrl", cocoaPodsConfiguration.getCocoaPodsSpecsRepoUrl());

            VcsGitConfiguration specRepoProvider = cocoaPodsConfiguration.getSpecRepoProvider();
            if (specRepoProvider != null) {
                if (specRepoProvider.getDownloadUrl() != null) {
                    packageTypeConfig.put("specsRepoDownloadUrl", specRepoProvider.getDownloadUrl());
                }
                packageTypeConfig.put("specsRepoDownloadProvider", specRepoProvider.getProvider().name());
            }
            packageTypeConfig.put(PackageTypeConfigFields.COCOA_PODS_CDN_URL.getKey(), cocoaPodsConfiguration.getCocoaPodsCdnUrl());
            packageTypeConfig.put(PackageTypeConfigFields.COCOA_PODS_FORCE_MODIFY_INDEX.getKey(), String.valueOf(cocoaPodsConfiguration.isCocoaPodsForceModifyIndex()));
        }

        if (getVcs() != null) {
            packageTypeConfig.put("vcsType", getVcs().getType().name());
            packageTypeConfig.put("vcsGitProvider", getVcs().getGit().getProvider().name());
            if (getVcs().getGit().getDownloadUrl() != null) {
                packageTypeConfig.put("vcsGitDownloadUrl", getVcs().getGit().getDownloadUrl());
            }
        }
        externalDependenciesToConfig(packageTypeConfig, getExternalDependencies());
    }

    private void setSecurityConfig(SecurityConfig securityConfig, List<KeyPairDescriptor> keyPairs) {
        if (securityConfig.getXrayConfig() != null) {
            XrayRepoConfigDescriptor xrayRepoConfig = new XrayRepoConfigDescriptor();
            xrayRepoConfig.setDataTtl(securityConfig.getXrayConfig().getDataTtl());
            xrayRepoConfig.setEnabled(securityConfig.getXrayConfig().isEnabled());
            xrayRepoConfig.setXrayNotAvailableMode(securityConfig.getXrayConfig().getXrayNotAvailableMode());
            setXrayConfig(xrayRepoConfig);
        }

        setSignedUrlTtl(securityConfig.getSignedUrlTtl());

        for (KeyPairDescriptor keyPair : keyPairs) {
            if (keyPair.getKey().equals(securityConfig.getPrimaryKeyPairRef())) {
                setPrimaryKeyPairDescriptor(keyPair);
            }
            if (keyPair.getKey().equals(securityConfig.getSecondaryKeyPairRef())) {
                setSecondaryKeyPairDescriptor(keyPair);
            }
        }
    }

    private void buildSecurityConfig(@Nonnull SecurityConfig securityConfig) {
        if (getXrayConfig() != null) {
            XrayRepoConfig xrayConfig = new XrayRepoConfig();
            XrayRepoConfigDescriptor xrayConfigDescriptor = getXrayConfig();
            xrayConfig.setDataTtl(xrayConfigDescriptor.getDataTtl());
            xrayConfig.setEnabled(xrayConfigDescriptor.isEnabled());
            xrayConfig.setXrayNotAvailableMode(xrayConfigDescriptor.getXrayNotAvailableMode());
            securityConfig.setXrayConfig(xrayConfig);
        }

        if (getPrimaryKeyPairDescriptor() != null) {
            securityConfig.setPrimaryKeyPairRef(getPrimaryKeyPairDescriptor().getKey());
        }
        if (getSecondaryKeyPairDescriptor() != null) {
            securityConfig.setSecondaryKeyPairRef(getSecondaryKeyPairDescriptor().getKey());
        }
        securityConfig.setSignedUrlTtl(getSignedUrlTtl());
    }

    @Nonnull
    private VcsGitConfiguration vcsGitConfigurationToDescriptor(Map<String, String> packageTypeConfig) {
        VcsGitConfiguration vcsGitConfiguration = new VcsGitConfiguration();
        Optional.ofNullable(packageTypeConfig.get("vcsGitProvider"))
                .ifPresent(provider -> vcsGitConfiguration.setProvider(VcsGitProvider.valueOf(provider)));
        Optional.ofNullable(packageTypeConfig.get("vcsGitDownloadUrl"))
                .ifPresent(vcsGitConfiguration::setDownloadUrl);
        return vcsGitConfiguration;
    }

    private ExternalDependenciesConfig externalDependenciesToDescriptor(Map<String, String> packageTypeConfig) {
        ExternalDependenciesConfig externalDependenciesConfig = null;
        if (packageTypeConfig.containsKey("externalDependenciesEnabled")) {
            externalDependenciesConfig = new ExternalDependenciesConfig();
            externalDependenciesConfig.setEnabled(Boolean.parseBoolean(packageTypeConfig.get("externalDependenciesEnabled")));
            List<String> patterns = RepositoryConfigSource.jsonStringToList(packageTypeConfig, "externalDependenciesPatterns");
            externalDependenciesConfig.setPatterns(patterns);
        }
        return externalDependenciesConfig;
    }

    private void externalDependenciesToConfig(Map<String, String> packageTypeConfig, ExternalDependenciesConfig externalDependencies) {
        if (externalDependencies != null) {
            packageTypeConfig.put("externalDependenciesEnabled", String.valueOf(externalDependencies.isEnabled()));
            RepositoryConfigSource.entityToFlatMapKeys(externalDependencies.getPatterns(), "externalDependenciesPatterns", packageTypeConfig);
        } else {
            packageTypeConfig.remove("externalDependenciesEnabled");
            packageTypeConfig.remove("externalDependenciesPatterns");
            packageTypeConfig.remove("externalDependenciesRemoteRepoRef");
        }
    }

    @Generated
    public void setUsername(final String username) {
        this.username = username;
    }

    @Generated
    public void setPassword(final String password) {
        this.password = password;
    }

    @Generated
    public void setAllowAnyHostAuth(final boolean allowAnyHostAuth) {
        this.allowAnyHostAuth = allowAnyHostAuth;
    }

    @Generated
    public void setSocketTimeoutMillis(final int socketTimeoutMillis) {
        this.socketTimeoutMillis = socketTimeoutMillis;
    }

    @Generated
    public void setEnableCookieManagement(final boolean enableCookieManagement) {
        this.enableCookieManagement = enableCookieManagement;
    }

    @Generated
    public void setEnableTokenAuthentication(final boolean enableTokenAuthentication) {
        this.enableTokenAuthentication = enableTokenAuthentication;
    }

    @Generated
    public void setLocalAddress(final String localAddress) {
        this.localAddress = localAddress;
    }

    @Override
    @Generated
    public void setProxy(final ProxyDescriptor proxy) {
        this.proxy = proxy;
    }

    @Override
    @Generated
    public void setDisableProxy(final boolean disableProxy) {
        this.disableProxy = disableProxy;
    }

    @Generated
    public void setQueryParams(final String queryParams) {
        this.queryParams = queryParams;
    }

    @Generated
    public void setPropagateQueryParams(final boolean propagateQueryParams) {
        this.propagateQueryParams = propagateQueryParams;
    }

    @Generated
    public void setRetrieveSha256FromServer(final boolean retrieveSha256FromServer) {
        this.retrieveSha256FromServer = retrieveSha256FromServer;
    }

    @Generated
    public void setClientTlsCertificate(final String clientTlsCertificate) {
        this.clientTlsCertificate = clientTlsCertificate;
    }

    @Generated
    public void setDisableUrlNormalization(final boolean disableUrlNormalization) {
        this.disableUrlNormalization = disableUrlNormalization;
    }

    @Generated
    public void setCustomHttpHeaders(final List<CustomHttpHeaderDescriptor> customHttpHeaders) {
        this.customHttpHeaders = customHttpHeaders;
    }

    @Generated
    public String getUsername() {
        return username;
    }

    @Generated
    public String getPassword() {
        return password;
    }

    @Generated
    public boolean isAllowAnyHostAuth() {
        return allowAnyHostAuth;
    }

    @Generated
    public int getSocketTimeoutMillis() {
        return socketTimeoutMillis;
    }

    @Generated
    public boolean isEnableCookieManagement() {
        return enableCookieManagement;
    }

    @Generated
    public boolean isEnableTokenAuthentication() {
        return enableTokenAuthentication;
    }

    @Generated
    public String getLocalAddress() {
        return localAddress;
    }

    @Generated
    public ProxyDescriptor getProxy() {
        return proxy;
    }

    @Generated
    public boolean isDisableProxy() {
        return disableProxy;
    }

    @Generated
    public boolean isPropagateQueryParams() {
        return propagateQueryParams;
    }

    @Generated
    public boolean isRetrieveSha256FromServer() {
        return retrieveSha256FromServer;
    }

    @Generated
    public String getClientTlsCertificate() {
        return clientTlsCertificate;
    }

    @Generated
    public boolean isDisableUrlNormalization() {
        return disableUrlNormalization;
    }

    @Generated
    public List<CustomHttpHeaderDescriptor> getCustomHttpHeaders() {
        return customHttpHeaders;
    }
}
