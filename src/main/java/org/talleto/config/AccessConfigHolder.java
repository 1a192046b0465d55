/*
 * Collects authentication and security settings taken from an older system configuration into one
 * process-wide instance. Migration code fills it, and a later consumer takes each piece once.
 * Writers call the add or set methods. Readers call the matching drain method, which returns the
 * stored value and resets it to null or empty, so a second drain yields nothing until new data
 * arrives. Generic values go into a nested map of maps built through AccessConfigMapUtils. LDAP,
 * HTTP SSO, Crowd, SAML, OAuth and proxy settings sit in their own fields, and each group is
 * guarded by its own lock object.
 */
package org.talleto.config;

import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talleto.descriptor.repo.ProxyDescriptor;
import org.talleto.descriptor.security.EncryptionPolicy;
import org.talleto.descriptor.security.ldap.LdapSetting;
import org.talleto.descriptor.security.ldap.group.LdapGroupSetting;
import org.jfrog.access.client.model.CrowdSetting;
import org.jfrog.access.client.model.HttpSsoSetting;
import org.jfrog.access.client.model.OAuthGeneralSettings;
import org.jfrog.access.client.model.OAuthSetting;
import org.jfrog.access.client.model.SamlEncryptedAssertion;
import org.jfrog.access.client.model.SamlSetting;
import org.jfrog.access.rest.system.LdapConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This holder holds the access configuration that was migrated
 * from the old system config.
 *
 */

public final class AccessConfigHolder {
    private static final Logger log = LoggerFactory.getLogger(AccessConfigHolder.class);

    /**
     * Hyphenated keys for the nested config map. SECURITY_MAP and AUTHENTICATION_MAP name inner
     * maps, and the rest name leaf entries that AccessConfigMapUtils stores under security,
     * security/authentication or security/user-lock-policy.
     */
    public static final String SECURITY_MAP = "security";
    public static final String AUTHENTICATION_MAP = "authentication";
    public static final String ENABLED_REALMS = "enabled-realms";
    public static final String AUTHENTICATION_PASSWORD_ENCRYPTION = "password-encryption";
    public static final String AUTHENTICATION_DISABLE_REMEMBER_ME = "disable-remember-me";
    public static final String AUTHENTICATION_BASIC_AUTH_ENABLED = "basic-authentication-enabled";
    public static final String AUTHENTICATION_USER_PLUGIN = "user-plugin";
    public static final String AUTHENTICATION_VERIFY_PASSWORD_POLICY = "verify-password-policy";
    /**
     * Names the user lock policy sub-map under security. The attempts, expiry and login delay keys
     * below are stored there, and because this class passes them as long they end up as Long
     * values.
     */
    public static final String SECURITY_USER_LOCK_POLICY_MAP = "user-lock-policy";
    public static final String SECURITY_ANONYMOUS_ACCESS_ENABLED = "anonymous-access-enabled";
    public static final String USER_LOCK_POLICY_ATTEMPTS = "attempts";
    public static final String USER_LOCK_POLICY_PASSWORD_EXPIRY_DAYS = "password-expiry-days";
    public static final String LOGIN_BLOCK_DELAY_MILLIS = "base-login-delay-millis";
    public static final String LOGIN_MAX_BLOCK_DELAY_MILLIS = "max-login-delay-millis";
    public static final String MAX_LOGIN_DELAY_INCORRECT_ATTEMPTS = "max-login-delay-incorrect-attempts";

    /**
     * Root of the nested config map, guarded by lockObject. For example,
     * addDisableRememberMe(true) followed by addLoginAttempts(3) leaves
     * {security={authentication={disable-remember-me=true}, user-lock-policy={attempts=3}}}, with
     * 3 stored as a Long.
     */
    private final Map<String, Object> configMap = new HashMap<>();
    /**
     * Shared lock for configMap, both LDAP lists, the two proxy fields and the SAML encrypted
     * assertion. Each of the other lock objects guards only the fields declared beside it.
     */
    private final Object lockObject = new Object();
    private final List<LdapGroupSetting> ldapGroupSettingList = new ArrayList<>();
    private final List<LdapSetting> ldapSettingList = new ArrayList<>();
    private final Object httpSsoLockObject = new Object();
    private HttpSsoSetting httpSsoSetting;
    private final Object ldapLockObject = new Object();
    private LdapConfig ldapConfig;
    private final Object crowdLockObject = new Object();
    private CrowdSetting crowdSetting;
    private final List<OAuthSetting> oAuthSettingList = new ArrayList<>();
    private OAuthGeneralSettings oAuthGeneralSettings;
    /**
     * Guards both the OAuth provider list and the OAuth general settings, so their adds and drains
     * exclude each other.
     */
    private final Object oAuthLockObject = new Object();
    private final Object samlLockObject = new Object();
    private SamlSetting samlSetting;
    /**
     * Null means no proxy is pending; drainProxySettings returns the value and resets it to null.
     */
    private ProxyDescriptor proxySettings = null;
    /**
     * Stays null until setAllProxies runs, and a null argument there stores an empty immutable
     * list. A drain can therefore tell "set to nothing" (empty list) apart from "never set or
     * already drained" (null).
     */
    private List<ProxyDescriptor> allProxies = null;
    private SamlEncryptedAssertion samlEncryptedAssertion;

    /**
     * Package-private so tests can build isolated instances; other code reaches the shared one
     * through getInstance.
     */
    @VisibleForTesting
    AccessConfigHolder() {
    }

    public static AccessConfigHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Copies and clears under the same lock, so any concurrent writer either lands before the copy
     * or creates a fresh security map afterwards. The copy is shallow: the nested maps are handed
     * over as they are, not duplicated.
     */
    public Map<String, Object> drainConfig() {
        final Map<String, Object> mapCopy;
        synchronized (lockObject) {
            mapCopy = new HashMap<>(configMap);
            configMap.clear();
        }
        return mapCopy;
    }

    public ProxyDescriptor drainProxySettings() {
        final ProxyDescriptor proxy;
        synchronized (lockObject) {
            proxy = proxySettings;
            proxySettings = null;
        }
        return proxy;
    }

    public void setProxySettings(ProxyDescriptor proxyDescriptor) {
        synchronized (lockObject) {
            this.proxySettings = proxyDescriptor;
        }
    }

    /**
     * Returns null if setAllProxies was never called or the list was already drained.
     */
    public List<ProxyDescriptor> drainAllProxies() {
        List<ProxyDescriptor> copy;
        synchronized (lockObject) {
            copy = allProxies;
            allProxies = null;
        }
        return copy;
    }

    public void setAllProxies(List<ProxyDescriptor> proxies) {
        synchronized (lockObject) {
            // Copies the caller's list so later changes to it do not reach the holder.
            allProxies = proxies == null ? List.of() : new ArrayList<>(proxies);
        }
    }

    /**
     * Copies, then clears, under lockObject, so a second call with no new additions returns an
     * empty list, never null.
     */
    public List<LdapSetting> drainLdapSetting() {
        final List<LdapSetting> listCopy;
        synchronized (lockObject) {
            listCopy = new ArrayList<>(ldapSettingList);
            ldapSettingList.clear();
        }
        return listCopy;
    }

    public List<LdapGroupSetting> drainLdapGroupSetting() {
        final List<LdapGroupSetting> listCopy;
        synchronized (lockObject) {
            listCopy = new ArrayList<>(ldapGroupSettingList);
            ldapGroupSettingList.clear();
        }
        return listCopy;
    }

    /**
     * Stores encryptionPolicy.getType() under security/authentication/password-encryption. A null
     * policy throws NullPointerException inside the lock.
     */
    public void addPasswordEncryptionPolicy(EncryptionPolicy encryptionPolicy) {
        synchronized (lockObject) {
            AccessConfigMapUtils.addPasswordEncryptionPolicy(encryptionPolicy, configMap);
        }
    }

    public void addDisableRememberMe(boolean value) {
        addToAuthentication(AUTHENTICATION_DISABLE_REMEMBER_ME, value);
    }

    public void addBasicAuthenticationEnabled(boolean value) {
        addToAuthentication(AUTHENTICATION_BASIC_AUTH_ENABLED, value);
    }

    /**
     * The int is widened to long, so attempts is stored as a Long, the same type that
     * AccessConfigMapUtils.addLoginAttempts writes.
     */
    public void addLoginAttempts(int loginAttempts) {
        addToUserLockPolicy(USER_LOCK_POLICY_ATTEMPTS, loginAttempts);
    }

    /**
     * Uses ldapLockObject rather than lockObject, so draining the LDAP config does not contend
     * with the config map or the LDAP setting lists.
     */
    public LdapConfig drainLdapConfig() {
        LdapConfig copy;
        synchronized (ldapLockObject) {
            copy = ldapConfig;
            ldapConfig = null;
        }
        return copy;
    }

    public void setLdapConfig(LdapConfig ldapConfig) {
        synchronized (ldapLockObject) {
            this.ldapConfig = ldapConfig;
        }
    }

    public HttpSsoSetting drainHttpSsoSetting() {
        HttpSsoSetting copy;
        synchronized (httpSsoLockObject) {
            copy = httpSsoSetting;
            httpSsoSetting = null;
        }
        return copy;
    }

    public void setHttpSsoSetting(HttpSsoSetting httpSsoSetting) {
        synchronized (httpSsoLockObject) {
            this.httpSsoSetting = httpSsoSetting;
        }
    }

    public CrowdSetting drainCrowdSetting() {
        CrowdSetting copy;
        synchronized (crowdLockObject) {
            copy = crowdSetting;
            crowdSetting = null;
        }
        return copy;
    }

    public void setCrowdSetting(CrowdSetting crowdSetting) {
        synchronized (crowdLockObject) {
            this.crowdSetting = crowdSetting;
        }
    }

    public SamlSetting drainSamlSetting() {
        SamlSetting copy;
        synchronized (samlLockObject) {
            copy = samlSetting;
            samlSetting = null;
        }
        return copy;
    }

    public void setSamlSetting(SamlSetting samlSetting) {
        synchronized (samlLockObject) {
            this.samlSetting = samlSetting;
        }
    }

    /**
     * Guarded by lockObject, not samlLockObject, so it is set and drained independently of the
     * SamlSetting field.
     */
    public void setSamlEncryption(SamlEncryptedAssertion samlEncryptedAssertion) {
        synchronized (lockObject) {
            this.samlEncryptedAssertion = samlEncryptedAssertion;
        }
    }

    /**
     * Checks whether an assertion is pending without draining it.
     */
    public boolean isNullSamlEncryption() {
        return samlEncryptedAssertion == null;
    }

    public SamlEncryptedAssertion drainSamlEncryptedAssertion() {
        SamlEncryptedAssertion copy;
        synchronized (lockObject) {
            copy = samlEncryptedAssertion;
            samlEncryptedAssertion = null;
        }
        return copy;
    }

    /**
     * The JVM initializes this nested class, and so creates the single INSTANCE, on the first call
     * to getInstance.
     */
    private static final class InstanceHolder {
        private static final AccessConfigHolder INSTANCE = new AccessConfigHolder();
    }

    /**
     * Looks only at the generic config map. Pending LDAP, SSO, Crowd, SAML, OAuth and proxy values
     * do not count.
     */
    public boolean isEmpty() {
        return configMap.isEmpty();
    }

    public boolean isNullLdapConfig() {
        return ldapConfig == null;
    }

    public boolean isNullHttpSsoSetting() {
        return httpSsoSetting == null;
    }

    public boolean isNullCrowdSetting() {
        return crowdSetting == null;
    }

    public boolean isNullSamlSetting() {
        return samlSetting == null;
    }

    public void addPasswordExpiryDays(int passwordExpiryDays) {
        addToUserLockPolicy(USER_LOCK_POLICY_PASSWORD_EXPIRY_DAYS, passwordExpiryDays);
    }

    /**
     * Stored as a Long under security/user-lock-policy/base-login-delay-millis.
     */
    public void addLoginBlockDelayMillis(long loginBlockDelayMillis) {
        addToUserLockPolicy(LOGIN_BLOCK_DELAY_MILLIS, loginBlockDelayMillis);
    }

    public void addLoginMaxBlockDelayMillis(long maxLoginBlockDelayMillis) {
        addToUserLockPolicy(LOGIN_MAX_BLOCK_DELAY_MILLIS, maxLoginBlockDelayMillis);
    }

    public void addMaxIncorrectLoginAttempts(long maxIncorrectLoginAttempts) {
        addToUserLockPolicy(MAX_LOGIN_DELAY_INCORRECT_ATTEMPTS, maxIncorrectLoginAttempts);
    }

    /**
     * Written directly into the security map, not under authentication or user-lock-policy. A null
     * Boolean is stored as a null value.
     */
    public void addAnonAccessEnabled(Boolean anonAccessEnabled) {
        synchronized (lockObject) {
            Map<String, Object> securityMap = AccessConfigMapUtils.getOrCreate(SECURITY_MAP, configMap);
            securityMap.put(SECURITY_ANONYMOUS_ACCESS_ENABLED, anonAccessEnabled);
        }
    }

    private void addToAuthentication(String key, Object value) {
        synchronized (lockObject) {
            AccessConfigMapUtils.addToAuthentication(key, value, configMap);
        }
    }

    /**
     * Takes a long so that every user lock policy value written by this class is boxed as Long.
     */
    private void addToUserLockPolicy(String key, long value) {
        synchronized (lockObject) {
            AccessConfigMapUtils.addToUserLockPolicy(key, value, configMap);
        }
    }

    /**
     * Appends, so repeated calls accumulate settings until the next drain. Duplicates are kept,
     * and a null list throws NullPointerException.
     */
    public void addLdapSetting(List<LdapSetting> settingList) {
        synchronized (lockObject) {
            ldapSettingList.addAll(settingList);
        }
    }

    public void addLdapGroupSetting(List<LdapGroupSetting> groupSettings) {
        synchronized (lockObject) {
            ldapGroupSettingList.addAll(groupSettings);
        }
    }

    public void addOAuthSetting(List<OAuthSetting> oAuthSettings) {
        synchronized (oAuthLockObject) {
            oAuthSettingList.addAll(oAuthSettings);
        }
    }

    /**
     * Replaces any pending general settings, so only the last call before a drain is kept.
     */
    public void addOAuthGeneralSettings(OAuthGeneralSettings oAuthGeneralSettings) {
        synchronized (oAuthLockObject) {
            this.oAuthGeneralSettings = oAuthGeneralSettings;
        }
    }

    public List<OAuthSetting> drainOAuthSetting() {
        List<OAuthSetting> listCopy;
        synchronized (oAuthLockObject) {
            listCopy = new ArrayList<>(oAuthSettingList);
            oAuthSettingList.clear();
        }
        return listCopy;
    }

    public OAuthGeneralSettings drainOAuthGeneralSettings() {
        OAuthGeneralSettings copy;
        synchronized (oAuthLockObject) {
            copy = oAuthGeneralSettings;
            oAuthGeneralSettings = null;
        }
        return copy;
    }

    public boolean isNullOAuthGeneralSetting() {
        return oAuthGeneralSettings == null;
    }

    /**
     * True when no OAuth provider settings are pending; it ignores the general settings.
     */
    public boolean isNullOAuthSettings() {
        return oAuthSettingList.isEmpty();
    }
}
