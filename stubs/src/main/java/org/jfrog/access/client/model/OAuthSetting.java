package org.jfrog.access.client.model;

import lombok.Builder;
import lombok.Value;

/**
 * Stand-in for the outside class org.jfrog.access.client.model.OAuthSetting: one OAuth provider
 * handed to the access service, as an immutable value with a builder.
 */
@Value
@Builder
public class OAuthSetting {
    boolean enabled;
    boolean central;
    boolean pkce;
    boolean useDefaultProxy;
    String name;
    String providerType;
    String clientId;
    String clientSecret;
    String apiUrl;
    String authUrl;
    String tokenUrl;
    String basicUrl;
    String domain;
    boolean allowUserToAccessProfile;
    boolean autoUserCreation;
}
