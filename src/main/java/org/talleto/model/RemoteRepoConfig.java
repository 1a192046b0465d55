/*
 * Holds the settings of a remote repository: key, base settings, remote-type settings, a
 * package-type map, security settings and two timestamps. The constructor rejects a blank key or
 * null package type, fills package-type defaults and attaches a download-redirect config.
 * copyWithKey() goes through that constructor and then replaces every nested config with one built
 * from the source. processUrlCredentials() moves user info out of the remote URL into username and
 * password. Proxy, URL and synchronisation accessors all read or write the remote-type config, and
 * identity rests on the key alone.
 */
package org.talleto.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.Valid;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.DownloadRedirectRepoConfig;
import org.talleto.repo.RepoDetailsType;
import org.talleto.util.ParamValidationUtils;
import org.talleto.util.RemoteDefaultPackageConfigSetter;
import org.jfrog.common.config.diff.DiffIgnore;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

@Slf4j
@Valid
@GenerateDiffFunction
public class RemoteRepoConfig implements RealRepoConfig, ProxyRepoConfig {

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
    private RemoteRepositoryRepoTypeConfig repoTypeConfig;

    @Getter
    private RepoType packageType;

    @DiffIgnore
    @Getter
    @Setter(AccessLevel.PRIVATE)
    private Map<String, String> packageTypeConfig;

    @Valid
    @Getter
    @Setter(AccessLevel.PRIVATE)
    private SecurityConfig securityConfig;

    @DiffIgnore
    @JsonIgnore
    @Getter
    @Setter
    private long modification;

    @DiffIgnore
    @JsonIgnore
    @Getter
    @Setter
    private long creation;

    @JsonCreator
    private RemoteRepoConfig(@JsonProperty("key") String repoKey,
                             @JsonProperty("packageType") RepoType packageType) {
        repoTypeConfig = new RemoteRepositoryRepoTypeConfig();
        this.packageTypeConfig = new HashMap<>();
        this.securityConfig = new SecurityConfig();
        this.key = ParamValidationUtils.requireNonBlank(repoKey, "Repository key cannot be blank");
        this.packageType = Objects.requireNonNull(packageType, "Repository package type cannot be null");
        baseConfig = new BaseConfig();
        // Package type defaults and download redirect config
        RemoteDefaultPackageConfigSetter.setDefaultValues(packageType, packageTypeConfig);
        // Every instance starts with a download-redirect config, but copyWithKey() replaces the
        // whole remote-type config right afterwards, so a copy keeps the source's redirect
        // settings instead.
        repoTypeConfig.setDownloadRedirectConfig(new DownloadRedirectRepoConfig());
    }

    public static RemoteRepoConfig create(String repoKey, RepoType packageType) {
        return new RemoteRepoConfig(repoKey, packageType);
    }

    static RemoteRepoConfig copy(RemoteRepoConfig remoteRepoConfig) {
        Objects.requireNonNull(remoteRepoConfig, "Remote repo config cannot be null");
        return copyWithKey(remoteRepoConfig, remoteRepoConfig.getKey());
    }

    /**
     * The new key passes the constructor's blank check. The constructor's package-type defaults
     * are then discarded, because the copied source map replaces the map outright rather than
     * being merged with it.
     */
    public static RemoteRepoConfig copyWithKey(RemoteRepoConfig remoteRepoConfig, String newKey) {
        Objects.requireNonNull(remoteRepoConfig, "Remote repo config cannot be null");
        RemoteRepoConfig repoCopy = new RemoteRepoConfig(newKey, remoteRepoConfig.getPackageType());
        repoCopy.setBaseConfig(new BaseConfig(remoteRepoConfig.getBaseConfig()));
        repoCopy.setRepoTypeConfig(new RemoteRepositoryRepoTypeConfig(remoteRepoConfig.getRepoTypeConfig()));
        repoCopy.setPackageTypeConfig(new HashMap<>(remoteRepoConfig.getPackageTypeConfig()));
        repoCopy.setSecurityConfig(new SecurityConfig(remoteRepoConfig.getSecurityConfig()));
        repoCopy.setModification(remoteRepoConfig.getModification());
        repoCopy.setCreation(remoteRepoConfig.getCreation());
        return repoCopy;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    public void processUrlCredentials() {
        String[] credentials = extractCredentialsFromUrl(getRepoTypeConfig().getUrl());
        if (credentials != null) {
            getRepoTypeConfig().setUsername(credentials[0]);
            getRepoTypeConfig().setPassword(credentials[1]);
            getRepoTypeConfig().setUrl(extractUrlWithoutCredentials(getRepoTypeConfig().getUrl()));
        }
    }

    /**
     * Returns null when the URL is null or unparseable, has no user info, or has no ':' in it.
     * Only the first ':' splits, so a password may hold ':'; "u:" gives user u and an empty password.
     */
    String[] extractCredentialsFromUrl(String url) {
        return Optional.ofNullable(url)
                .map(spec -> {
                    try {
                        return new URI(spec);
                    } catch (URISyntaxException e) {
                        // The URL may hold credentials, so only the reason is logged
                        log.warn("Can not parse URL: {}", e.getReason());
                        return null;
                    }
                })
                .map(URI::getUserInfo)
                .map(userInfo -> userInfo.split(":", 2))
                .filter(parts -> parts.length > 1)
                .orElse(null);
    }

    String extractUrlWithoutCredentials(String url) {
        try {
            URI uri = new URI(url);
            URI newUri = new URI(
                    uri.getScheme(),
                    null, // Credentials are set to null
                    uri.getHost(),
                    uri.getPort(),
                    uri.getPath(),
                    null, // Query is dropped
                    null  // Fragment is dropped
            );
            return newUri.toString();
        } catch (URISyntaxException e) {
            // The URL may hold credentials, so only the reason is logged
            log.warn("Can not parse URL: {}", e.getReason());
            return null;
        }
    }

    /**
     * Proxy state lives inside the remote-type config, so replacing that config, as the copy
     * methods do, replaces these values too.
     */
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
        return RepoDetailsType.REMOTE;
    }

    @Override
    public boolean isFederated() {
        return baseConfig.isFederated();
    }

    public boolean isSmart() {
        // The getContentSynchronisation chain here and in the next three methods needs every
        // nested object to be non-null; otherwise it throws NullPointerException.
        return getRepoTypeConfig().getContentSynchronisation().isEnabled();
    }

    public boolean isStatsSyncEnabled() {
        return getRepoTypeConfig().getContentSynchronisation().getStatistics().isEnabled();
    }

    public boolean isPropertiesSyncEnabled() {
        return getRepoTypeConfig().getContentSynchronisation().getProperties().isEnabled();
    }

    public boolean isOriginAbsenceDetectionEnabled() {
        return getRepoTypeConfig().getContentSynchronisation().getSource().isOriginAbsenceDetection();
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return getRepoTypeConfig().getUrl();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means an instance of a subclass is never equal to a
        // RemoteRepoConfig.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RemoteRepoConfig that = (RemoteRepoConfig) o;
        // Two configs with the same key but different settings are equal, which makes them collide
        // in sets and maps.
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
