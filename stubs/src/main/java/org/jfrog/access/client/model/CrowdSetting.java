package org.jfrog.access.client.model;

import lombok.Builder;
import lombok.Value;

/**
 * Stand-in for the outside class org.jfrog.access.client.model.CrowdSetting: the Crowd settings
 * handed to the access service, as an immutable value with a builder.
 */
@Value
@Builder
public class CrowdSetting {
    boolean enable;
    String serverUrl;
    String applicationName;
    String password;
    long sessionValidationInterval;
    boolean useDefaultProxy;
    boolean autoUserCreation;
    boolean allowUserToAccessProfile;
    String customCookieTokenKey;
    boolean directAuthentication;
    boolean overrideAllGroupsUponLogin;
}
