package org.jfrog.access.client.model;

import lombok.Builder;
import lombok.Value;

/**
 * Stand-in for the outside class org.jfrog.access.client.model.OAuthGeneralSettings: the general
 * OAuth settings handed to the access service, as an immutable value with a builder.
 */
@Value
@Builder
public class OAuthGeneralSettings {
    boolean enable;
    String defaultSetting;
}
