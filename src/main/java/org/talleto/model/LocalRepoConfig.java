/*
 * Holds a local repository's settings: key, package type, base, type-specific, package-specific
 * and security configs, plus times and optional federation export data. New instances come from
 * create or JSON through the constructor, which fills in defaults. copy and fromFederated both go
 * through getLocalRepoConfig, which starts from those defaults and then replaces each part with a
 * new object built from the source's part. Lombok makes getters public and setters protected, so
 * code outside the package and subclasses can set only the two times. Equality, hash code and
 * string form rely on the key alone.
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

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.DownloadRedirectRepoConfig;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.federated.FederatedMember;
import org.talleto.util.LocalDefaultPackageConfigSetter;
import org.talleto.util.ParamValidationUtils;
import org.jfrog.common.config.diff.DiffIgnore;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

@Getter
@Setter(AccessLevel.PROTECTED)
@Valid
@GenerateDiffFunction
public class LocalRepoConfig implements LocalConfig {

    @NotUnicode
    private final String key;
    @Valid
    private BaseConfig baseConfig;
    /**
     * Starts as a default type config; the constructor then attaches a download-redirect config to
     * it.
     */
    @Valid
    private LocalRepositoryRepoTypeConfig repoTypeConfig = new LocalRepositoryRepoTypeConfig();
    private final RepoType packageType;
    @DiffIgnore
    private Map<String, String> packageTypeConfig = new HashMap<>();
    @Valid
    private SecurityConfig securityConfig = new SecurityConfig();

    /**
     * Not read from or written to JSON, so it is only set in code, for instance by
     * getLocalRepoConfig.
     */
    @JsonIgnore
    @Getter
    @Setter
    @DiffIgnore
    private long modification;

    @JsonIgnore
    @Getter
    @Setter
    @DiffIgnore
    private long creation;

    /**
     * Stays null after create, and after fromFederated when the federated source has no type
     * config.
     */
    @DiffIgnore
    private FederationExportData federation;

    /**
     * @param repoKey     the key of the repository that will be created
     * @param packageType the type of repository to be created, used to set default values such as checksum policies
     */
    @JsonCreator
    LocalRepoConfig(@JsonProperty("key") String repoKey,
                    @JsonProperty("packageType") RepoType packageType) {
        this.key = ParamValidationUtils.requireNonBlank(repoKey, "Repository key cannot be blank");
        // Objects.requireNonNull throws NullPointerException for a null package type, before any
        // defaults are set.
        this.packageType = Objects.requireNonNull(packageType, "Repository package type cannot be null");
        this.baseConfig = new BaseConfig();
        // Field initializers run before this body, so the map filled here already exists.
        LocalDefaultPackageConfigSetter.setDefaultValues(packageType, packageTypeConfig);
        this.repoTypeConfig.setDownloadRedirectConfig(new DownloadRedirectRepoConfig());
    }

    /**
     * @param repoKey     the key of the repository that will be created
     * @param packageType the type of repository to be created, used to set default values such as checksum policies
     */
    public static LocalRepoConfig create(String repoKey, RepoType packageType) {
        return new LocalRepoConfig(repoKey, packageType);
    }

    /**
     * Deep copy of a local repo config object
     *
     * @param localRepoConfig The local repo configuration to be copied
     * @return Copy of local repo configuration
     */
    static LocalRepoConfig copy(LocalRepoConfig localRepoConfig) {
        Objects.requireNonNull(localRepoConfig, "Local repo config cannot be null");
        LocalRepoConfig repoCopy = getLocalRepoConfig(localRepoConfig.getKey(), localRepoConfig.getPackageType(),
                localRepoConfig.getBaseConfig(), localRepoConfig.getRepoTypeConfig(),
                localRepoConfig.getPackageTypeConfig(), localRepoConfig.getSecurityConfig(),
                localRepoConfig.getModification(), localRepoConfig.getCreation());
        // The federation object is handed over as is, so the copy and the source share it, while
        // the other parts are rebuilt.
        repoCopy.setFederation(localRepoConfig.getFederation());
        return repoCopy;
    }

    /**
     * Transforms a federated repo config into a standard local repo config.
     *
     * @param federatedRepoConfig The federated repo config to use as the source of the transformation.
     * @return The created local repo config.
     */
    public static LocalRepoConfig fromFederated(@NonNull FederatedRepoConfig federatedRepoConfig) {
        LocalRepoConfig localRepoConfig = getLocalRepoConfig(federatedRepoConfig.getKey(),
                federatedRepoConfig.getPackageType(), federatedRepoConfig.getBaseConfig(),
                federatedRepoConfig.getRepoTypeConfig(), federatedRepoConfig.getPackageTypeConfig(),
                federatedRepoConfig.getSecurityConfig(), federatedRepoConfig.getModification(),
                federatedRepoConfig.getCreation());

        FederatedRepositoryRepoTypeConfig federatedRepoTypeConfig = federatedRepoConfig.getRepoTypeConfig();
        // Federation data is built only when the federated type config is present.
        if (federatedRepoTypeConfig != null) {
            FederationExportData federationData = new FederationExportData();
            // With no member list, members stays null while proxy settings are still filled in;
            // each listed member is replaced by a new FederatedMember built from it.
            if (federatedRepoConfig.getFederatedMembers() != null) {
                List<FederatedMember> newMembers = new ArrayList<>();
                for (FederatedMember member : federatedRepoConfig.getFederatedMembers()) {
                    newMembers.add(new FederatedMember(member));
                }
                federationData.setMembers(newMembers);
            }
            federationData.setProxy(federatedRepoTypeConfig.getProxyRef());
            federationData.setDisableProxy(federatedRepoTypeConfig.isDisableProxy());

            localRepoConfig.setFederation(federationData);
        }

        return localRepoConfig;
    }

    /**
     * Starts from a fresh config with the constructor's defaults, then swaps in the given parts.
     * The package-type defaults and the download-redirect config set by the constructor are
     * dropped, since the whole map and type config are replaced. A null packageTypeConfig makes
     * new HashMap throw NullPointerException. The result holds new part objects and a new map, not
     * the source's own.
     */
    private static LocalRepoConfig getLocalRepoConfig(String key, RepoType packageType, BaseConfig baseConfig,
                                                      LocalRepositoryRepoTypeConfig repoTypeConfig,
                                                      Map<String, String> packageTypeConfig,
                                                      SecurityConfig securityConfig, long modification, long creation) {
        LocalRepoConfig repoConfig = new LocalRepoConfig(key, packageType);
        repoConfig.setBaseConfig(new BaseConfig(baseConfig));
        repoConfig.setRepoTypeConfig(new LocalRepositoryRepoTypeConfig(repoTypeConfig));
        repoConfig.setPackageTypeConfig(new HashMap<>(packageTypeConfig));
        repoConfig.setSecurityConfig(new SecurityConfig(securityConfig));
        repoConfig.setModification(modification);
        repoConfig.setCreation(creation);
        return repoConfig;
    }

    @Override
    public RepoDetailsType getRepoType() {
        return RepoDetailsType.LOCAL;
    }

    /**
     * Two configs with the same key are equal regardless of other settings, so a set or map of
     * these configs keeps one entry per key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LocalRepoConfig that = (LocalRepoConfig) o;
        return Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    @Override
    public String toString() {
        return key;
    }

    /**
     * The answer comes from the base config, not from whether federation data is present.
     */
    @Override
    public boolean isFederated() {
        return baseConfig.isFederated();
    }

    /**
     * Federation details kept on a local config: member list, proxy reference and the
     * disable-proxy flag, filled in by fromFederated. Lombok equality compares all three fields.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class FederationExportData {
        private List<FederatedMember> members;
        private String proxy;
        private boolean disableProxy;
    }

}
