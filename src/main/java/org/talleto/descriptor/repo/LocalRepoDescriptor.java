/*
 * Holds a local repository's settings as a JAXB-bound descriptor and converts them to and from the
 * flat LocalConfig model. The converting constructor, or fromRepositoryConfig, copies the base,
 * repo-type, package-type and security sections in turn. Along the way it resolves the names those
 * sections carry (layout ref, property set refs, key pair refs) against lists taken from the
 * central configuration. toRepositoryConfig runs the reverse: it writes each section into the
 * sub-objects of a newly created LocalRepoConfig and turns resolved objects back into their names.
 * Package-specific settings travel through a String-to-String map keyed by setting name, chosen by
 * repository type. setPackageTypeConfig and buildPackageTypeConfig must therefore agree on keys
 * and branches for a value to survive a round trip.
 */
package org.talleto.descriptor.repo;

import jakarta.annotation.Nonnull;
import jakarta.validation.Valid;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.talleto.descriptor.config.CentralConfigDescriptor;
import org.talleto.descriptor.property.PropertySet;
import org.talleto.model.BaseConfig;
import org.talleto.model.LocalConfig;
import org.talleto.model.LocalRepoConfig;
import org.talleto.model.LocalRepositoryRepoTypeConfig;
import org.talleto.model.SecurityConfig;
import org.talleto.model.XrayRepoConfig;
import org.talleto.repo.CdnRedirectRepoConfig;
import org.talleto.repo.DownloadRedirectRepoConfig;
import org.talleto.repo.local.LocalRepoChecksumPolicyType;
import org.talleto.repo.packagetype.SnapshotVersionBehavior;
import org.talleto.util.PackageTypeConfigFields;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

/**
 * Represents the configuration of a local repository. Adds only local repository related properties to the real
 * repository descriptor.
 */
@XmlType(name = "LocalRepoType", propOrder = {"snapshotVersionBehavior", "checksumPolicyType", "calculateYumMetadata",
        "yumRootDepth", "yumGroupFileNames", "debianTrivialLayout", "enableFileListsIndexing",
        "optionalIndexCompressionFormats", "dockerTagRetention", "enableComposerV1Indexing", "terraformType"},
        namespace = "http://artifactory.jfrog.org/xsd/3.5.11")
@GenerateDiffFunction
@XmlRootElement
public class LocalRepoDescriptor extends RealRepoDescriptor {

    // Used as the initializer of dockerTagRetention and as the fallback when the package-type map
    // has no dockerTagRetention key. The XmlElement defaultValue "1" on that field is a separate
    // literal that has to be kept equal to it.
    public static final int DEFAULT_DOCKER_TAG_RETENTION = 1;

    // Defaults to UNIQUE. JAXB builds the object through the no-arg constructor, so this
    // initializer is the value left in place when a read document lacks the element.
    @XmlElement(defaultValue = "unique", required = false)
    private SnapshotVersionBehaviorDescriptor snapshotVersionBehavior =
            SnapshotVersionBehaviorDescriptor.UNIQUE;
    // Bound to the XML element localRepoChecksumPolicyType rather than to the field name, while
    // propOrder refers to the property as checksumPolicyType. It defaults to CLIENT.
    @XmlElement(name = "localRepoChecksumPolicyType", defaultValue = "client-checksums", required = false)
    private LocalRepoChecksumPolicyTypeDescriptor checksumPolicyType =
            LocalRepoChecksumPolicyTypeDescriptor.CLIENT;
    private boolean calculateYumMetadata;
    private boolean enableFileListsIndexing;
    // Filled from the package-type map only for YUM types, with "0" used when the key is absent.
    private int yumRootDepth;
    // Optional: buildPackageTypeConfig writes its key only when this is non-null, and
    // setPackageTypeConfig stores null when the key is missing.
    @NotUnicode
    private String yumGroupFileNames;
    private boolean debianTrivialLayout = false;
    @XmlElement(defaultValue = "1", required = false)
    private int dockerTagRetention = DEFAULT_DOCKER_TAG_RETENTION;
    // Serialized as an optionalIndexCompressionFormats wrapper element holding one debianFormat
    // element per entry. It stays null until set, and setPackageTypeConfig replaces it only when
    // the map carries that key.
    @XmlElementWrapper(name = "optionalIndexCompressionFormats")
    @XmlElement(name = "debianFormat", type = String.class)
    private List<@NotUnicode String> optionalIndexCompressionFormats;
    private boolean enableComposerV1Indexing = false;
    // Starts as the name of TerraformType.MODULE. For a Terraform type, setPackageTypeConfig
    // assigns whatever the map holds, which is null when the key is absent.
    @NotUnicode
    private String terraformType = TerraformType.MODULE.getName();

    // Terraform Backend specific
    @XmlTransient
    @Getter @Setter private boolean encryptStates = true;

    //Helm
    @XmlTransient
    @Getter @Setter private boolean forceNonDuplicateChart;
    // XmlTransient keeps this and the neighbouring flags out of the XML. They travel only through
    // the package-type map, via the Lombok-generated isX and setX accessors.
    @XmlTransient
    @Getter @Setter private boolean forceMetadataNameVersion;

    // Read and written under the map key isMlRepoLayout, and only for HuggingFaceML repositories.
    @XmlTransient
    @Getter @Setter private boolean mlRepoLayout;

    // JAXB needs a no-arg constructor. This one leaves every field at its initializer.
    public LocalRepoDescriptor() {
    }

    // The three lists serve only to resolve names carried by the config. A name with no match
    // leaves that reference unset or drops it; nothing fails.
    public LocalRepoDescriptor(LocalConfig repositoryConfig, List<RepoLayout> repoLayouts,
            List<PropertySet> propertySets, List<KeyPairDescriptor> keyPairs) {
        setKey(repositoryConfig.getKey());
        setType(repositoryConfig.getPackageType());
        setBaseConfig(repositoryConfig.getBaseConfig(), repoLayouts);
        setRepoTypeConfig(repositoryConfig.getRepoTypeConfig(), propertySets);
        // Branches on the config's package type directly rather than on getType().
        setPackageTypeConfig(repositoryConfig.getPackageTypeConfig(), repositoryConfig.getPackageType());
        setSecurityConfig(repositoryConfig.getSecurityConfig(), keyPairs);
    }

    // Starts from LocalRepoConfig.create with the key and type, then fills the base, repo-type,
    // security and package-type sub-objects from its getters in place. The result holds names, not
    // objects, for the layout, property sets and key pairs.
    @Override
    public LocalConfig toRepositoryConfig() {
        LocalRepoConfig localRepoConfig = LocalRepoConfig.create(getKey(), getType());
        buildBaseConfig(localRepoConfig.getBaseConfig());
        buildRepoTypeConfig(localRepoConfig.getRepoTypeConfig());
        buildSecurityConfig(localRepoConfig.getSecurityConfig());
        buildPackageTypeConfig(getType(), localRepoConfig.getPackageTypeConfig());
        return localRepoConfig;
    }

    // Resolves references against the central configuration's own layouts, property sets and key
    // pairs.
    public static LocalRepoDescriptor fromRepositoryConfig(CentralConfigDescriptor centralConfigDescriptor,
            LocalConfig sourceRepoConfig) {
        return new LocalRepoDescriptor(sourceRepoConfig, centralConfigDescriptor.getRepoLayouts(),
                centralConfigDescriptor.getPropertySets(), centralConfigDescriptor.getKeyPairs());
    }

    public SnapshotVersionBehaviorDescriptor getSnapshotVersionBehavior() {
        return snapshotVersionBehavior;
    }

    public void setSnapshotVersionBehavior(SnapshotVersionBehaviorDescriptor snapshotVersionBehavior) {
        this.snapshotVersionBehavior = snapshotVersionBehavior;
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public boolean isCache() {
        return false;
    }

    public LocalRepoChecksumPolicyTypeDescriptor getChecksumPolicyType() {
        return checksumPolicyType;
    }

    public void setChecksumPolicyType(LocalRepoChecksumPolicyTypeDescriptor checksumPolicyType) {
        this.checksumPolicyType = checksumPolicyType;
    }

    public boolean isCalculateYumMetadata() {
        return calculateYumMetadata;
    }

    public void setCalculateYumMetadata(boolean calculateYumMetadata) {
        this.calculateYumMetadata = calculateYumMetadata;
    }

    public boolean isEnableFileListsIndexing() {
        return enableFileListsIndexing;
    }

    public void setEnableFileListsIndexing(boolean enableFileListsIndexing) {
        this.enableFileListsIndexing = enableFileListsIndexing;
    }

    public int getYumRootDepth() {
        return yumRootDepth;
    }

    public void setYumRootDepth(int yumRootDepth) {
        this.yumRootDepth = yumRootDepth;
    }

    public String getYumGroupFileNames() {
        return yumGroupFileNames;
    }

    public void setYumGroupFileNames(String yumGroupFileNames) {
        this.yumGroupFileNames = yumGroupFileNames;
    }

    public boolean isDebianTrivialLayout() {
        return debianTrivialLayout;
    }

    public void setDebianTrivialLayout(boolean debianTrivialLayout) {
        this.debianTrivialLayout = debianTrivialLayout;
    }

    public void setOptionalIndexCompressionFormats(List<String> optionalIndexCompressionFormats) {
        this.optionalIndexCompressionFormats = optionalIndexCompressionFormats;
    }

    public List<String> getOptionalIndexCompressionFormats() {
        return optionalIndexCompressionFormats;
    }

    public int getDockerTagRetention() {
        return dockerTagRetention;
    }

    public void setDockerTagRetention(int dockerTagRetention) {
        this.dockerTagRetention = dockerTagRetention;
    }

    public boolean isEnableComposerV1Indexing() {
        return enableComposerV1Indexing;
    }

    public void setEnableComposerV1Indexing(boolean enableComposerV1Indexing) {
        this.enableComposerV1Indexing = enableComposerV1Indexing;
    }

    public String getTerraformType() {
        return terraformType;
    }

    public void setTerraformType(String terraformType) {
        this.terraformType = terraformType;
    }

    // The layout scan does not break on a match, so if several layouts share the ref name the last
    // one wins. If none matches, the layout is left as it was. getFederationConfig() must be
    // non-null here, since it is dereferenced.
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

    private void buildBaseConfig(@Valid BaseConfig baseConfig) {
        baseConfig.setDescription(getDescription());
        baseConfig.setNotes(getNotes());
        // Only a set layout produces a repoLayoutRef; otherwise the target keeps its existing ref.
        if (getRepoLayout() != null) {
            baseConfig.setRepoLayoutRef(getRepoLayout().getName());
        }
        baseConfig.setIncludesPattern(getIncludesPattern());
        baseConfig.setExcludesPattern(getExcludesPattern());
        baseConfig.setGridTopologyId(getGridTopologyId());
    }

    private void setRepoTypeConfig(@Nonnull LocalRepositoryRepoTypeConfig localConfig,
            @Nonnull List<PropertySet> propertySets) {
        // Enum values are mapped by constant name. SnapshotVersionBehavior and
        // SnapshotVersionBehaviorDescriptor must therefore declare the same names, or valueOf
        // throws IllegalArgumentException. The same holds for the checksum policy below.
        setSnapshotVersionBehavior(
                SnapshotVersionBehaviorDescriptor.valueOf(localConfig.getSnapshotVersionBehavior().name()));
        setHandleReleases(localConfig.isHandleReleases());
        setHandleSnapshots(localConfig.isHandleSnapshots());
        setMaxUniqueSnapshots(localConfig.getMaxUniqueSnapshots());
        // A redirect section absent from the source yields null, and setting that null replaces
        // any redirect config this descriptor held.
        setCdnRedirectConfig(buildCdnRedirectConfig(localConfig.getCdnRedirectRepoConfig()));
        setDownloadRedirectConfig(buildDownloadRedirectConfigLocal(localConfig.getDownloadRedirectConfig()));
        setChecksumPolicyType(
                LocalRepoChecksumPolicyTypeDescriptor.valueOf(localConfig.getChecksumPolicyType().name()));
        // Resolved property sets follow the order of the refs, not of the central list. A ref with
        // no match is dropped, and a name shared by several sets adds each of them. Example: refs
        // [b, a] against sets [a, b, c] give [b, a].
        List<String> propertySetRefs = localConfig.getPropertySetRefs();
        List<PropertySet> newPropertySets = new ArrayList<>();
        for (String propertySetRef : propertySetRefs) {
            for (PropertySet propertySet : propertySets) {
                if (propertySet.getName().equals(propertySetRef)) {
                    newPropertySets.add(propertySet);
                }
            }
        }
        setPropertySets(newPropertySets);
        setArchiveBrowsingEnabled(localConfig.isArchiveBrowsingEnabled());
        setBlackedOut(localConfig.isBlackedOut());
        setPriorityResolution(localConfig.isPriorityResolution());
    }

    // Inverse of setRepoTypeConfig, with each enum again mapped by constant name.
    protected void buildRepoTypeConfig(@Nonnull LocalRepositoryRepoTypeConfig localRepoConfig) {
        localRepoConfig.setSnapshotVersionBehavior(SnapshotVersionBehavior.valueOf(getSnapshotVersionBehavior().name()));
        localRepoConfig.setMaxUniqueSnapshots(getMaxUniqueSnapshots());
        localRepoConfig.setHandleReleases(isHandleReleases());
        localRepoConfig.setHandleSnapshots(isHandleSnapshots());
        // Only the enabled flag is carried across. When no redirect descriptor is set, the
        // target's redirect config is not touched.
        if (getCdnRedirectRepoConfig() != null) {
            CdnRedirectRepoConfig cdnRedirectRepoConfig = new CdnRedirectRepoConfig();
            cdnRedirectRepoConfig.setEnabled(getCdnRedirectRepoConfig().isEnabled());
            localRepoConfig.setCdnRedirectRepoConfig(cdnRedirectRepoConfig);
        }
        if (getDownloadRedirectConfig() != null) {
            DownloadRedirectRepoConfig downloadRedirectConfig = new DownloadRedirectRepoConfig();
            downloadRedirectConfig.setEnabled(getDownloadRedirectConfig().isEnabled());
            localRepoConfig.setDownloadRedirectConfig(downloadRedirectConfig);
        }
        // Property sets are written back as their names, in the descriptor's order.
        List<String> propertySetRefs = new ArrayList<>();
        getPropertySets().forEach(propertySet -> propertySetRefs.add(propertySet.getName()));
        localRepoConfig.setPropertySetRefs(propertySetRefs);
        localRepoConfig.setBlackedOut(isBlackedOut());
        localRepoConfig.setArchiveBrowsingEnabled(isArchiveBrowsingEnabled());
        localRepoConfig.setChecksumPolicyType(LocalRepoChecksumPolicyType.valueOf(getChecksumPolicyType().name()));
        localRepoConfig.setPriorityResolution(isPriorityResolution());
    }

    // Only the first matching branch runs. forceP2Authentication is read only when the type is
    // both in the Maven group and P2. Types with no branch leave every package field unchanged. A
    // missing boolean key reads as false, because Boolean.parseBoolean returns false for null and
    // for any text other than "true" ignoring case.
    protected void setPackageTypeConfig(Map<String, String> packageTypeConfig, RepoType packageType) {
        if (packageType.isMavenGroup()) {
            setSuppressPomConsistencyChecks(Boolean.parseBoolean(packageTypeConfig.get("suppressPomConsistencyChecks")));
            if (RepoType.P2.equals(packageType)) {
                setForceP2Authentication(Boolean.parseBoolean(packageTypeConfig.get("forceP2Authentication")));
            }
        } else if (RepoType.Cargo.equals(packageType)) {
            CargoConfiguration cargoConfiguration = new CargoConfiguration();
            cargoConfiguration.setCargoAnonymousAccess(Boolean.parseBoolean(packageTypeConfig.get("cargoAnonymousAccess")));
            cargoConfiguration.setCargoInternalIndex(Boolean.parseBoolean(packageTypeConfig.get("cargoInternalIndex")));
            setCargoConfig(cargoConfiguration);
        } else if (RepoType.Composer.equals(packageType)) {
            setEnableComposerV1Indexing(Boolean.parseBoolean(packageTypeConfig.get("enableComposerV1Indexing")));
        } else if (RepoType.Debian.equals(packageType)) {
            setDebianTrivialLayout(Boolean.parseBoolean(packageTypeConfig.get("debianTrivialLayout")));
            // The list is replaced only when the key is present, so an absent key keeps the
            // current list.
            if (packageTypeConfig.get("optionalIndexCompressionFormats") != null) {
                setOptionalIndexCompressionFormats(
                        RepositoryConfigSource.jsonStringToList(packageTypeConfig, "optionalIndexCompressionFormats"));
            }
            setDdebSupported(Boolean.parseBoolean(packageTypeConfig.get("ddebSupported")));
        } else if (packageType.isDockerGroup()) {
            // An absent key falls back to DEFAULT_DOCKER_TAG_RETENTION, so the value becomes 1,
            // and a stored "5" becomes 5. A present value that is not an integer makes
            // Integer.parseInt throw NumberFormatException, ending the conversion.
            setDockerTagRetention(
                    Integer.parseInt(
                            packageTypeConfig.getOrDefault("dockerTagRetention",
                                    String.valueOf(DEFAULT_DOCKER_TAG_RETENTION))));
            setDockerApiVersion(packageTypeConfig.get("dockerApiVersion"));
            setBlockPushingSchema1(Boolean.parseBoolean(packageTypeConfig.get("blockPushingSchema1")));
            // maxUniqueTags falls back to "0" when the key is absent, giving 0.
            setMaxUniqueTags(Integer.parseInt(packageTypeConfig.getOrDefault("maxUniqueTags", "0")));
        } else if (RepoType.NuGet.equals(packageType)) {
            setNugetSpecificConfig(packageTypeConfig);
        } else if (RepoType.YUM.equals(RepoType.fromType(packageType.getType()))) {
            setCalculateYumMetadata(Boolean.parseBoolean(packageTypeConfig.get("calculateYumMetadata")));
            setEnableFileListsIndexing(Boolean.parseBoolean(packageTypeConfig.get("enableFileListsIndexing")));
            // A missing yumRootDepth key gives 0.
            setYumRootDepth(Integer.parseInt(packageTypeConfig.getOrDefault("yumRootDepth", "0")));
            setYumGroupFileNames(packageTypeConfig.get("yumGroupFileNames"));
        } else if (RepoType.Terraform.equals(packageType)) {
            // No default here: an absent key sets terraformType to null rather than the MODULE
            // name the field starts with.
            setTerraformType(packageTypeConfig.get("terraformType"));
        } else if (RepoType.Conan.equals(packageType)) {
            setForceConanAuthentication(Boolean.parseBoolean(packageTypeConfig.get("forceConanAuthentication")));
        } else if (RepoType.TerraformBackend.equals(packageType)) {
            // Uses the shared key from PackageTypeConfigFields. A missing key sets encryptStates
            // to false, even though the field starts as true.
            setEncryptStates(Boolean.parseBoolean(packageTypeConfig.get(PackageTypeConfigFields.ENCRYPT_STATES.getKey())));
        } else if (RepoType.Helm.equals(packageType)) {
            setForceMetadataNameVersion(Boolean.parseBoolean(packageTypeConfig.get("forceMetadataNameVersion")));
            setForceNonDuplicateChart(Boolean.parseBoolean(packageTypeConfig.get("forceNonDuplicateChart")));
        } else if (RepoType.HuggingFaceML.equals(packageType)) {
            setMlRepoLayout(Boolean.parseBoolean(packageTypeConfig.get("isMlRepoLayout")));
        }
    }

    // The normalized-version key falls back to "false", which parses to the same false a missing
    // key would give.
    private void setNugetSpecificConfig(Map<String, String> packageTypeConfig) {
        setForceNugetAuthentication(Boolean.parseBoolean(packageTypeConfig.get("forceNugetAuthentication")));
        setEnableNormalizedVersion(Boolean.parseBoolean(packageTypeConfig
                .getOrDefault(PackageTypeConfigFields.ENABLE_NUGET_NORMALIZED_VERSION.getKey(), "false")));
    }

    // Mirrors setPackageTypeConfig's branches and keys, writing every value into the caller's map
    // as a string. For example, dockerTagRetention 5 becomes "5" and is parsed back by
    // Integer.parseInt. Types with no branch add nothing to the map.
    protected void buildPackageTypeConfig(RepoType packageType, Map<String, String> packageTypeConfig) {
        if (packageType.isMavenGroup()) {
            packageTypeConfig.put("suppressPomConsistencyChecks", String.valueOf(isSuppressPomConsistencyChecks()));
            if (RepoType.P2.equals(packageType)) {
                packageTypeConfig.put("forceP2Authentication", String.valueOf(isForceP2Authentication()));
            }
        } else if (RepoType.Cargo.equals(packageType)) {
            packageTypeConfig.put("cargoAnonymousAccess", String.valueOf(isCargoAnonymousAccess()));
            packageTypeConfig.put("cargoInternalIndex", String.valueOf(isCargoInternalIndex()));
        } else if (RepoType.Composer.equals(packageType)) {
            packageTypeConfig.put("enableComposerV1Indexing", String.valueOf(isEnableComposerV1Indexing()));
        } else if (RepoType.Debian.equals(packageType)) {
            packageTypeConfig.put("debianTrivialLayout", String.valueOf(isDebianTrivialLayout()));
            packageTypeConfig.put("ddebSupported", String.valueOf(isDdebSupported()));
            // Writing the compression-format list is left to
            // RepositoryConfigSource.entityToFlatMapKeys. The reading side uses jsonStringToList
            // under the same key.
            RepositoryConfigSource.entityToFlatMapKeys(getOptionalIndexCompressionFormats(),
                    "optionalIndexCompressionFormats", packageTypeConfig);
        } else if (packageType.isDockerGroup()) {
            packageTypeConfig.put("dockerTagRetention", String.valueOf(getDockerTagRetention()));
            packageTypeConfig.put("dockerApiVersion", getDockerApiVersion().toString());
            packageTypeConfig.put("blockPushingSchema1", String.valueOf(isBlockPushingSchema1()));
            packageTypeConfig.put("maxUniqueTags", String.valueOf(getMaxUniqueTags()));
        } else if (RepoType.NuGet.equals(packageType)) {
            buildNugetSpecificConfig(packageTypeConfig);
        } else if (RepoType.YUM.equals(RepoType.fromType(packageType.getType()))) {
            packageTypeConfig.put("calculateYumMetadata", String.valueOf(isCalculateYumMetadata()));
            packageTypeConfig.put("yumRootDepth", String.valueOf(getYumRootDepth()));
            packageTypeConfig.put("enableFileListsIndexing", String.valueOf(isEnableFileListsIndexing()));
            // The key is omitted for a null value, which setPackageTypeConfig reads back as null.
            if (getYumGroupFileNames() != null) {
                packageTypeConfig.put("yumGroupFileNames", String.valueOf(getYumGroupFileNames()));
            }
        } else if (RepoType.Terraform.equals(packageType)) {
            packageTypeConfig.put("terraformType", getTerraformType());
        } else if (RepoType.Conan.equals(packageType)) {
            packageTypeConfig.put("forceConanAuthentication", String.valueOf(isForceConanAuthentication()));
        } else if (RepoType.TerraformBackend.equals(packageType)) {
            packageTypeConfig.put(PackageTypeConfigFields.ENCRYPT_STATES.getKey(), String.valueOf(isEncryptStates()));
        } else if (RepoType.Helm.equals(packageType)) {
            packageTypeConfig.put("forceMetadataNameVersion", String.valueOf(isForceMetadataNameVersion()));
            packageTypeConfig.put("forceNonDuplicateChart", String.valueOf(isForceNonDuplicateChart()));
        } else if (RepoType.HuggingFaceML.equals(packageType)) {
            packageTypeConfig.put("isMlRepoLayout", String.valueOf(isMlRepoLayout()));
        }
    }

    // Uses the same two keys setNugetSpecificConfig reads.
    private void buildNugetSpecificConfig(Map<String, String> packageTypeConfig) {
        packageTypeConfig.put("forceNugetAuthentication", String.valueOf(isForceNugetAuthentication()));
        packageTypeConfig.put(PackageTypeConfigFields.ENABLE_NUGET_NORMALIZED_VERSION.getKey(),
                String.valueOf(isEnableNormalizedVersion()));
    }

    // Xray settings are copied field by field into a new descriptor only when present; otherwise
    // the current Xray descriptor stays. The key pair loop does not stop at a match, so one key
    // pair can be both primary and secondary, and with duplicate keys the last wins. A ref that
    // matches nothing leaves that descriptor unchanged.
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

    // The Xray config and each key pair ref are written only when set, so absent values keep
    // whatever the target already holds. signedUrlTtl is written in every case.
    protected void buildSecurityConfig(@Nonnull SecurityConfig securityConfig) {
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

    // Returns null for a null source. Otherwise the new descriptor carries only the enabled flag.
    private DownloadRedirectRepoConfigDescriptor buildDownloadRedirectConfigLocal(
            DownloadRedirectRepoConfig downloadRedirectConfig) {
        if (downloadRedirectConfig == null) {
            return null;
        }
        DownloadRedirectRepoConfigDescriptor downloadRedirectRepoConfigDescriptor =
                new DownloadRedirectRepoConfigDescriptor();
        downloadRedirectRepoConfigDescriptor.setEnabled(downloadRedirectConfig.isEnabled());
        return downloadRedirectRepoConfigDescriptor;
    }

    // Same handling as buildDownloadRedirectConfigLocal: null gives null, and anything else gives
    // a new descriptor with just the enabled flag.
    private CdnRedirectRepoConfigDescriptor buildCdnRedirectConfig(CdnRedirectRepoConfig cdnRedirectRepoConfig) {
        if (cdnRedirectRepoConfig == null) {
            return null;
        }
        CdnRedirectRepoConfigDescriptor cdnRedirectRepoConfigDescriptor =
                new CdnRedirectRepoConfigDescriptor();
        cdnRedirectRepoConfigDescriptor.setEnabled(cdnRedirectRepoConfig.isEnabled());
        return cdnRedirectRepoConfigDescriptor;
    }
}
