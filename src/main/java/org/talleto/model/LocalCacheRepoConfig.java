/*
 * Derives the local file-cache view of a remote repository from its RemoteRepoConfig. create
 * passes the remote config to the private constructor, which builds the key, type config, base
 * config, security config and package settings from it once. Afterwards only the security config
 * can be replaced. Creation and modification times are read live from the remote config, and their
 * setters do nothing. Equality, hash code and string form use only the key.
 */
package org.talleto.model;

import jakarta.validation.Valid;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.remote.RemoteCacheRepoTypeConfig;
import org.talleto.util.LocalCacheDefaultPackageConfigSetter;
import org.jfrog.common.config.validation.NotUnicode;

@Valid
@Getter
public class LocalCacheRepoConfig implements LocalConfig {

    /**
     * Appended to the remote key, so a remote repo keyed "npm-remote" gets the cache key
     * "npm-remote-cache".
     */
    public static final String PATH_SUFFIX = "-cache";

    @NotUnicode
    private final String key;
    @Valid
    private final BaseConfig baseConfig;
    @Valid
    private final RemoteCacheRepoTypeConfig repoTypeConfig;
    private final RepoType packageType;
    private final Map<String, String> packageTypeConfig;
    @Getter
    @Setter
    @Valid
    private SecurityConfig securityConfig;
    @Getter
    private final RemoteRepoConfig remoteRepoConfig;

    // Use create static method
    private LocalCacheRepoConfig(RemoteRepoConfig remoteRepoConfig) {
        this.remoteRepoConfig = Objects.requireNonNull(remoteRepoConfig, "Remote repository config cannot be null");

        this.key = remoteRepoConfig.getKey() + PATH_SUFFIX;
        this.repoTypeConfig = new RemoteCacheRepoTypeConfig(remoteRepoConfig.getRepoTypeConfig());

        // we need the base config data but with a proper description
        this.baseConfig = new BaseConfig(remoteRepoConfig.getBaseConfig());
        String remoteDescription = remoteRepoConfig.getBaseConfig().getDescription();
        // The contains check keeps the suffix from being added twice when the description already
        // carries it; a null description is left as is.
        if (remoteDescription != null && !remoteDescription.contains("(local file cache)")) {
            baseConfig.setDescription(remoteDescription + " (local file cache)");
        }

        this.securityConfig = new SecurityConfig(remoteRepoConfig.getSecurityConfig());
        // A new HashMap, so the defaults added on the next lines go into this cache's own map and
        // not into the remote config's map.
        this.packageTypeConfig = new HashMap<>(remoteRepoConfig.getPackageTypeConfig());
        this.packageType = remoteRepoConfig.getPackageType();
        LocalCacheDefaultPackageConfigSetter.setDefaultValues(this.packageType, packageTypeConfig);
    }

    public static LocalCacheRepoConfig create(RemoteRepoConfig remoteRepoConfig) {
        return new LocalCacheRepoConfig(remoteRepoConfig);
    }

    @Override
    public boolean isCache() {
        return true;
    }

    @Override
    public RepoDetailsType getRepoType() {
        return RepoDetailsType.LOCAL;
    }

    @Override
    public long getModification() {
        return remoteRepoConfig.getModification();
    }

    @Override
    public void setModification(long date) {
    }

    @Override
    public long getCreation() {
        return remoteRepoConfig.getCreation();
    }

    @Override
    public void setCreation(long date) {
    }

    /**
     * All remote cache repo configs of the same key are considered (almost) equal
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LocalCacheRepoConfig that = (LocalCacheRepoConfig) o;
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
