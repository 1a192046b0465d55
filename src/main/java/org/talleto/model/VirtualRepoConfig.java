/*
 * Describes a virtual repository. Its key and package type are fixed at construction, while its
 * base, type-specific, package-specific and security settings can change. Instances come from
 * create, from Jackson through the private @JsonCreator constructor, or from copy. Copy builds
 * each nested config through its copy constructor and copies the map into a new one, so edits to
 * the copy do not reach the source. Equality, hashing and toString depend on the key alone, so two
 * configs with the same key but different settings compare equal.
 */
package org.talleto.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.Valid;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.RepoDetailsType;
import org.talleto.util.ParamValidationUtils;
import org.talleto.util.VirtualDefaultPackageConfigSetter;
import org.jfrog.common.config.diff.DiffIgnore;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

@Valid
@GenerateDiffFunction
public class VirtualRepoConfig implements RepoConfig {

    @NotUnicode
    @Getter
    private final String key;

    @Valid
    @Getter
    @Setter(AccessLevel.PRIVATE)
    private BaseConfig baseConfig;

    @Valid
    @Getter
    @Setter(AccessLevel.PRIVATE)
    private VirtualRepositoryRepoTypeConfig repoTypeConfig = new VirtualRepositoryRepoTypeConfig();

    @Getter
    private final RepoType packageType;

    /**
     * It is excluded from the generated diff. The constructor fills it with defaults for the
     * package type.
     */
    @DiffIgnore
    @Getter
    @Setter(AccessLevel.PRIVATE)
    private Map<String, String> packageTypeConfig = new HashMap<>();

    /**
     * A fresh SecurityConfig defaults signedUrlTtl to 90 and leaves Xray settings absent.
     */
    @Valid
    @Getter
    @Setter(AccessLevel.PRIVATE)
    private SecurityConfig securityConfig = new SecurityConfig();

    /**
     * The time of the last modification of the repository configuration.
     */
    @DiffIgnore
    @JsonIgnore
    @Getter
    @Setter
    private long modification;

    /**
     * The creation time of the repository configuration.
     */
    @DiffIgnore
    @JsonIgnore
    @Getter
    @Setter
    private long creation;

    /**
     * It rejects a blank key and a null package type before any state is set. Field initializers
     * run before this body, so packageTypeConfig already exists when the defaults are written into
     * it.
     */
    @JsonCreator
    private VirtualRepoConfig(@JsonProperty("key") String repoKey, @JsonProperty("packageType") RepoType packageType) {
        this.key = ParamValidationUtils.requireNonBlank(repoKey, "Repository key cannot be blank");
        this.packageType = Objects.requireNonNull(packageType, "Repository package type cannot be null");
        this.baseConfig = new BaseConfig();
        VirtualDefaultPackageConfigSetter.setDefaultValues(packageType, packageTypeConfig);
    }

    public static VirtualRepoConfig create(String repoKey, RepoType packageType) {
        return new VirtualRepoConfig(repoKey, packageType);
    }

    /**
     * It goes through the validating constructor, so the source's key and package type are checked
     * again. The constructor also writes defaults, which are then replaced by the copied state.
     */
    static VirtualRepoConfig copy(VirtualRepoConfig virtualRepoConfig) {
        Objects.requireNonNull(virtualRepoConfig, "Virtual repo config cannot be null");
        VirtualRepoConfig repoCopy = new VirtualRepoConfig(virtualRepoConfig.getKey(), virtualRepoConfig.getPackageType());
        repoCopy.setBaseConfig(new BaseConfig(virtualRepoConfig.getBaseConfig()));
        repoCopy.setRepoTypeConfig(new VirtualRepositoryRepoTypeConfig(virtualRepoConfig.getRepoTypeConfig()));
        // A new map holding only the source's entries replaces the defaults map that the
        // constructor filled.
        repoCopy.setPackageTypeConfig(new HashMap<>(virtualRepoConfig.getPackageTypeConfig()));
        repoCopy.setSecurityConfig(new SecurityConfig(virtualRepoConfig.getSecurityConfig()));
        // The timestamps are carried over, so the copy reports the same creation and modification
        // times as the source.
        repoCopy.setModification(virtualRepoConfig.getModification());
        repoCopy.setCreation(virtualRepoConfig.getCreation());
        return repoCopy;
    }

    @Override
    public boolean isReal() {
        return false;
    }

    @Override
    public RepoDetailsType getRepoType() {
        return RepoDetailsType.VIRTUAL;
    }

    @Override
    public boolean isFederated() {
        // Delegates to baseConfig. The constructor always sets baseConfig, and its setter is
        // private.
        return baseConfig.isFederated();
    }

    public boolean removeRepository(String repoRef) {
        // List.remove(Object) drops only the first match, so a duplicated ref stays in the list
        // once. It returns false when the ref is absent.
        return repoTypeConfig.getRepositoryRefs().remove(repoRef);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        VirtualRepoConfig that = (VirtualRepoConfig) o;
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
}
