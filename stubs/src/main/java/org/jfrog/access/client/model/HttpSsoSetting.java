package org.jfrog.access.client.model;

import lombok.Builder;
import lombok.Value;

/**
 * Stand-in for the outside class org.jfrog.access.client.model.HttpSsoSetting: the HTTP SSO
 * settings handed to the access service, as an immutable value with a builder.
 */
@Value
@Builder
public class HttpSsoSetting {
    boolean httpSsoProxied;
    boolean allowUserToAccessProfile;
    boolean autoCreateUser;
    String remoteUserRequestVariable;
    boolean syncLdapGroups;
}
