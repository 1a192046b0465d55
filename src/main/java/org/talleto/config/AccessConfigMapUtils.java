/*
 * Builds and updates a nested map of maps for security configuration. Each helper finds or creates
 * the security map, then the authentication or user-lock-policy map inside it, and puts one leaf
 * value there. The helpers take the target map as an argument and hold no state or lock of their
 * own, so AccessConfigHolder calls them under its lock.
 */
package org.talleto.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lombok.experimental.UtilityClass;

import org.talleto.descriptor.security.EncryptionPolicy;

import static org.talleto.config.AccessConfigHolder.AUTHENTICATION_BASIC_AUTH_ENABLED;
import static org.talleto.config.AccessConfigHolder.AUTHENTICATION_DISABLE_REMEMBER_ME;
import static org.talleto.config.AccessConfigHolder.AUTHENTICATION_MAP;
import static org.talleto.config.AccessConfigHolder.AUTHENTICATION_PASSWORD_ENCRYPTION;
import static org.talleto.config.AccessConfigHolder.AUTHENTICATION_USER_PLUGIN;
import static org.talleto.config.AccessConfigHolder.AUTHENTICATION_VERIFY_PASSWORD_POLICY;
import static org.talleto.config.AccessConfigHolder.ENABLED_REALMS;
import static org.talleto.config.AccessConfigHolder.LOGIN_MAX_BLOCK_DELAY_MILLIS;
import static org.talleto.config.AccessConfigHolder.SECURITY_ANONYMOUS_ACCESS_ENABLED;
import static org.talleto.config.AccessConfigHolder.SECURITY_MAP;
import static org.talleto.config.AccessConfigHolder.SECURITY_USER_LOCK_POLICY_MAP;
import static org.talleto.config.AccessConfigHolder.USER_LOCK_POLICY_ATTEMPTS;

@UtilityClass
public class AccessConfigMapUtils {

    /**
     * Stores the caller's set itself under security/authentication/enabled-realms, so later
     * changes to that set show through the map.
     */
    public static void setEnabledRealms(Set<String> enabledRealms, Map<String, Object> map){
        final Map<String, Object> securityMap = getOrCreate(SECURITY_MAP, map);
        final Map<String, Object> authMap = getOrCreate(AUTHENTICATION_MAP, securityMap);
        authMap.put(ENABLED_REALMS, enabledRealms);
    }

    public static void addToUserLockPolicy(String key, Object value, Map<String, Object> map) {
        Map<String, Object> securityMap = getOrCreate(SECURITY_MAP, map);
        Map<String, Object> userLockPolicy = getOrCreate(SECURITY_USER_LOCK_POLICY_MAP, securityMap);
        userLockPolicy.put(key, value);
    }

    /**
     * Writes two user lock policy entries: max-login-delay-millis fixed at 60000L (one minute),
     * overwriting any earlier value, and client-login-suspension-enabled as given. The second key
     * is a literal, not a constant from AccessConfigHolder.
     */
    public static void setClientTempLogin(boolean enabled, Map<String, Object> map) {
        addToUserLockPolicy(LOGIN_MAX_BLOCK_DELAY_MILLIS, 60000L, map);
        addToUserLockPolicy("client-login-suspension-enabled", enabled, map);
    }

    public static void addToAuthentication(String key, Object value, Map<String, Object> map) {
        Map<String, Object> securityMap = getOrCreate(SECURITY_MAP, map);
        Map<String, Object> authMap = getOrCreate(AUTHENTICATION_MAP, securityMap);
        authMap.put(key, value);
    }

    public static void addPasswordEncryptionPolicy(EncryptionPolicy encryptionPolicy, Map<String, Object> map) {
        addToAuthentication(AUTHENTICATION_PASSWORD_ENCRYPTION, encryptionPolicy.getType(), map);
    }

    public static void addVerifyPasswordPolicy(boolean value, Map<String, Object> map) {
        addToAuthentication(AUTHENTICATION_VERIFY_PASSWORD_POLICY, value, map);
    }

    public static void addDisableRememberMe(boolean value, Map<String, Object> map) {
        addToAuthentication(AUTHENTICATION_DISABLE_REMEMBER_ME, value, map);
    }

    public static void addBasicAuthenticationEnabled(boolean value, Map<String, Object> map) {
        addToAuthentication(AUTHENTICATION_BASIC_AUTH_ENABLED, value, map);
    }

    public static void addUserPlugin(boolean value, Map<String, Object> map) {
        addToAuthentication(AUTHENTICATION_USER_PLUGIN, value, map);
    }

    /**
     * Converts the Integer to a Long so attempts matches the long values AccessConfigHolder
     * writes. A null value throws NullPointerException.
     */
    public static void addLoginAttempts(Integer value, Map<String, Object> map) {
        addToUserLockPolicy(USER_LOCK_POLICY_ATTEMPTS, value.longValue(), map);
    }

    public static void addAnonAccessEnabled(Boolean anonAccessEnabled, Map<String, Object> map) {
        Map<String, Object> securityMap = getOrCreate(SECURITY_MAP, map);
        securityMap.put(SECURITY_ANONYMOUS_ACCESS_ENABLED, anonAccessEnabled);
    }

    /**
     * Returns the existing inner map for the key, or stores and returns a new HashMap. An existing
     * value that is not a map causes ClassCastException here, and a key mapped to null returns
     * null, so the caller's put then throws NullPointerException.
     */
    static Map<String, Object> getOrCreate(String key, Map<String, Object> map) {
        if (map.containsKey(key)) {
            return (Map<String, Object>) map.get(key);
        }
        // Reading back after the put returns the very instance stored in map, so the caller's
        // later puts land inside it.
        map.put(key, new HashMap<>());
        return (Map<String, Object>) map.get(key);
    }
}
