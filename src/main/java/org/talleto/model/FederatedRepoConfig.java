/*
 * Holds the configuration of a federated repository, usable both as a local config and as a
 * proxy-capable config. The key and package type are validated once and fixed, and every other
 * part starts with defaults. The member list and its modification date are stored in two places,
 * the federation block inside baseConfig and repoTypeConfig. Setters write to both places, while
 * getters prefer the federation block and fall back to repoTypeConfig. Proxy settings delegate to
 * repoTypeConfig, and copy builds an independent instance by copying each nested object and
 * member.
 */
package org.talleto.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.DownloadRedirectRepoConfig;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.federated.FederatedMember;
import org.talleto.util.FederatedDefaultPackageConfigSetter;
import org.talleto.util.ParamValidationUtils;
import org.jfrog.common.config.diff.DiffIgnore;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

@Valid
@MetadataVersion(metadataVersion = 1)
@GenerateDiffFunction
public class FederatedRepoConfig implements LocalConfig, ProxyRepoConfig {
    @NotUnicode
    @MetadataInfo
    @Getter
    private final String key;

    @Getter
    @Setter(AccessLevel.PRIVATE)
    @Valid
    private BaseConfig baseConfig;

    @Getter
    @Setter(AccessLevel.PRIVATE)
    @Valid
    private FederatedRepositoryRepoTypeConfig repoTypeConfig = new FederatedRepositoryRepoTypeConfig();

    @Getter
    @MetadataInfo(defaultValue = "generic")
    private final RepoType packageType;

    @Getter
    @Setter
    @DiffIgnore
    @MetadataInfo(skip = true)
    private Map<String, String> packageTypeConfig;

    @Getter
    @Setter(AccessLevel.PRIVATE)
    @Valid
    private SecurityConfig securityConfig;

    /**
     * Creation and modification stamps are kept out of JSON and out of generated diffs.
     */
    @Getter
    @Setter
    @DiffIgnore
    @JsonIgnore
    @MetadataInfo(skip = true)
    private long modification;

    @Getter
    @Setter
    @DiffIgnore
    @JsonIgnore
    @MetadataInfo(skip = true)
    private long creation;

    @JsonCreator
    protected FederatedRepoConfig(@JsonProperty("key") String repoKey,
                                  @JsonProperty("packageType") RepoType packageType) {
        // The key and package type are validated first, so bad input fails before any defaults are
        // built.
        this.key = ParamValidationUtils.requireNonBlank(repoKey, "Repository key cannot be blank");
        this.packageType = Objects.requireNonNull(packageType, "Repository package type cannot be null");
        this.baseConfig = new BaseConfig();
        this.packageTypeConfig = new HashMap<>();
        // The map must exist before this call, which fills it with the defaults for the given
        // package type.
        FederatedDefaultPackageConfigSetter.setDefaultValues(packageType, packageTypeConfig);
        this.securityConfig = new SecurityConfig();
        this.repoTypeConfig.setDownloadRedirectConfig(new DownloadRedirectRepoConfig());
    }

    /**
     * Static factory for a new federated repository configuration.
     *
     * @param repoKey     the repository key
     * @param packageType the package type
     * @return a new configuration instance
     */
    public static FederatedRepoConfig create(String repoKey, RepoType packageType) {
        return new FederatedRepoConfig(repoKey, packageType);
    }

    /**
     * Creates a deep copy of the given FederatedRepoConfig.
     * All nested objects and collections are copied to prevent shared state.
     *
     * @param federatedRepoConfig the FederatedRepoConfig to copy
     * @return a deep copy of the configuration
     */
    static FederatedRepoConfig copy(FederatedRepoConfig federatedRepoConfig) {
        Objects.requireNonNull(federatedRepoConfig, "Federated repo config cannot be null");

        // The constructor re-runs validation and default setup, and the setters below then
        // overwrite those defaults with copies.
        FederatedRepoConfig repoCopy = new FederatedRepoConfig(
                federatedRepoConfig.getKey(),
                federatedRepoConfig.getPackageType()
        );

        // Deep copy nested objects using their copy constructors
        repoCopy.setBaseConfig(new BaseConfig(federatedRepoConfig.getBaseConfig()));
        repoCopy.setRepoTypeConfig(new FederatedRepositoryRepoTypeConfig(federatedRepoConfig.getRepoTypeConfig()));
        // The source's package type map must be non-null here, because the HashMap copy
        // constructor throws on null.
        repoCopy.setPackageTypeConfig(new HashMap<>(federatedRepoConfig.getPackageTypeConfig()));
        repoCopy.setSecurityConfig(new SecurityConfig(federatedRepoConfig.getSecurityConfig()));

        // Copy primitive/DiffIgnore fields
        repoCopy.setModification(federatedRepoConfig.getModification());
        repoCopy.setCreation(federatedRepoConfig.getCreation());

        // Deep copy the member list, read through the accessor
        List<FederatedMember> originalMembers = federatedRepoConfig.getFederatedMembers();
        if (originalMembers != null) {
            // The copied list goes through setFederatedMembers, so both locations in the copy hold
            // the same new list even if the original's two lists differed.
            repoCopy.setFederatedMembers(originalMembers.stream()
                    .map(FederatedMember::new)
                    .collect(Collectors.toCollection(ArrayList::new)));
        }

        // The date is resolved from the preferred location and written to both locations in the
        // copy.
        repoCopy.setModificationDate(federatedRepoConfig.getModificationDate());
        return repoCopy;
    }

    @Override
    public void setProxyRef(String proxyKey) {
        getRepoTypeConfig().setProxyRef(proxyKey);
    }

    @Override
    public String getProxyRef() {
        return getRepoTypeConfig().getProxyRef();
    }

    @Override
    public void setDisableProxy(boolean disable) {
        getRepoTypeConfig().setDisableProxy(disable);
    }

    @Override
    public boolean isProxyDisabled() {
        return getRepoTypeConfig().isDisableProxy();
    }

    @Override
    public RepoDetailsType getRepoType() {
        return RepoDetailsType.FEDERATED;
    }

    @Override
    public boolean isFederated() {
        return true;
    }

    @JsonIgnore
    public List<FederatedMember> getFederatedMembers() {
        // Prefer new location, fallback to old
        List<FederatedMember> newLocationMembers = baseConfig.getFederationConfig().getMembers();
        // A null or empty list in the federation block falls back to repoTypeConfig. For example,
        // an empty block with two members in the type config returns those two. The returned list
        // is the stored one, not a copy.
        if (newLocationMembers != null && !newLocationMembers.isEmpty()) {
            return newLocationMembers;
        }
        return repoTypeConfig.getFederatedMembers();
    }

    @JsonIgnore
    public void setFederatedMembers(List<FederatedMember> members) {
        // Write to both locations
        baseConfig.getFederationConfig().setMembers(members);
        // Both locations receive the same reference, so later changes to that list show up in
        // both.
        repoTypeConfig.setFederatedMembers(members);
    }

    @JsonIgnore
    public long getModificationDate() {
        // Prefer new location, fallback to old
        long newLocationDate = baseConfig.getFederationConfig().getModificationDate();
        // A value of zero or less counts as unset. For example, 0 in the block and 42 in the type
        // config returns 42.
        if (newLocationDate > 0) {
            return newLocationDate;
        }
        return repoTypeConfig.getModificationDate();
    }

    @JsonIgnore
    public void setModificationDate(long modificationDate) {
        // Write to both locations
        baseConfig.getFederationConfig().setModificationDate(modificationDate);
        repoTypeConfig.setModificationDate(modificationDate);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FederatedRepoConfig)) return false;
        FederatedRepoConfig that = (FederatedRepoConfig) o;
        // Members and modification date are compared through their resolving getters, so configs
        // that store them in different locations can still be equal. Fields such as base, security
        // and package type config are not compared.
        if (!Objects.equals(this.getFederatedMembers(), that.getFederatedMembers())) return false;
        if (!Objects.equals(this.getRepoTypeConfig().getProxyRef(), that.getRepoTypeConfig().getProxyRef())) return false;
        return this.getModificationDate() == that.getModificationDate()
                && this.getKey().equals(that.getKey())
                && this.getPackageType() == that.getPackageType();
    }

    @Override
    public int hashCode() {
        // The hash uses only the key and the resolved members, both of which equals also compares,
        // so equal configs hash alike.
        return Objects.hash(this.getKey(), this.getFederatedMembers());
    }

    @Override
    public String toString() {
        return this.key;
    }
}
