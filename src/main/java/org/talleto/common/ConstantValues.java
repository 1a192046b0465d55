/*
 * Pairs each setting with its property name and default: getString(home) falls back from the JVM
 * property to that home's system.properties, then to the default. The no-argument getters use
 * whichever home is bound at call time, or the JVM property and default alone when none is bound.
 */
package org.talleto.common;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.talleto.common.home.ArtifactoryHome;

/**
 * System properties read by the library, each with its name and default. A JVM system property
 * wins over the home's etc/system.properties; values are read on every call.
 */
@Getter
@RequiredArgsConstructor
public enum ConstantValues {

    /**
     * The only constant with a null default, so getString() returns null when neither source sets
     * it.
     */
    allowAnyUpgrade("upgrade.allowAnyUpgrade.forVersion", null),
    maxIncorrectLoginAttempts("security.login.maxIncorrectAttempts", "5"),
    loginMaxBlockDelayMillis("security.login.maxBlockDelayMillis", "5000"),
    loginBlockDelayMillis("security.login.blockDelayMillis", "500"),
    permissionsCacheType("permissions.cache.type", "legacy"),
    lifecycleManifestVisible("lifecycle.manifest.visible", "false"),
    applicationServiceFeatureEnabled("application.service.feature.enabled", "false");

    private final String propertyName;
    private final String defaultValue;

    public String getString(ArtifactoryHome home) {
        String value = System.getProperty(propertyName);
        if (value == null && home != null) {
            value = home.getSystemProperty(propertyName);
        }
        return value != null ? value : defaultValue;
    }

    public String getString() {
        return getString(ArtifactoryHome.isBound() ? ArtifactoryHome.get() : null);
    }

    public long getLong() {
        // trim allows whitespace around the number in the file, e.g. " 500 " gives 500; text that
        // is not a number makes parseLong throw NumberFormatException.
        return Long.parseLong(getString().trim());
    }

    public boolean getBoolean() {
        // Only "true", in any case, gives true; null, "yes" or "1" give false.
        return Boolean.parseBoolean(getString());
    }
}
