/*
 * Contract shared by every kind of repository config. Jackson chooses the concrete class from a
 * "type" property. Defaults report non-cache and non-federated, no URL, and the system-property
 * Xray mode unless an implementation overrides them.
 */
package org.talleto.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Map;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.xray.XrayNotAvailableMode;

/**
 * Example: {"type":"remote","key":"r1",...} deserializes to RemoteRepoConfig, and "releaseBundle"
 * selects ReleaseBundleRepoConfig.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = LocalRepoConfig.class, name = "local"),
        @JsonSubTypes.Type(value = RemoteRepoConfig.class, name = "remote"),
        @JsonSubTypes.Type(value = VirtualRepoConfig.class, name = "virtual"),
        @JsonSubTypes.Type(value = FederatedRepoConfig.class, name = "federated"),
        @JsonSubTypes.Type(value = ReleaseBundleRepoConfig.class, name = "releaseBundle")
})
public interface RepoConfig {

    String getKey();

    BaseConfig getBaseConfig();

    SpecificTypeRepositoryConfig getRepoTypeConfig();

    Map<String, String> getPackageTypeConfig();

    SecurityConfig getSecurityConfig();

    // The JsonIgnore members, such as the timestamps and derived flags, are excluded from the JSON
    // form.
    @JsonIgnore
    boolean isReal();

    @JsonIgnore
    default boolean isCache() {
        return false;
    }

    @JsonIgnore
    default boolean isFederated() {
        return false;
    }

    RepoType getPackageType();

    RepoDetailsType getRepoType();

    @JsonIgnore
    long getModification();

    @JsonIgnore
    void setModification(long modification);

    @JsonIgnore
    long getCreation();

    @JsonIgnore
    void setCreation(long creation);

    @JsonIgnore
    default BasicRepoConfig toBasic() {
        // Builds a BasicRepoConfig from this config.
        return new BasicRepoConfig(this);
    }

    @JsonIgnore
    default XrayNotAvailableMode getXrayNotAvailableMode() {
        return XrayNotAvailableMode.USE_SYSTEM_PROPERTY;
    }

    @JsonIgnore
    default String getUrl() {
        return null;
    }
}
