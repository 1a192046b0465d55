/*
 * Defines string keys for a camelCase security configuration, grouped by area: top-level security
 * and user lock policy keys, then nested classes for HTTP SSO, LDAP with its search sub-keys, LDAP
 * groups, Crowd, SAML and OAuth. The nested classes act as namespaces, so the same constant name,
 * such as ALLOW_USER_TO_ACCESS_PROFILE, can appear in several groups, and callers choose one by
 * qualifying it with its group. These keys differ in style from the hyphenated ones in
 * AccessConfigHolder, although SECURITY and AccessConfigHolder.SECURITY_MAP share the value
 * security.
 */
package org.talleto.config;

import lombok.experimental.UtilityClass;

/**
 * Lombok's UtilityClass makes this class final, gives it a private constructor that throws if
 * invoked, and makes its members static.
 */
@UtilityClass
public final class AccessConfigKeys {

    public static final String ACCESS_ADOPTION_CONFIG = "adoption.config";
    public static final String ACCESS_ADOPTION_CONFIG_DISABLED = "disabled";
    public static final String SECURITY = "security";
    public static final String SECURITY_ANON_ACCESS_ENABLED = "anonAccessEnabled";
    public static final String SECURITY_USER_LOCK_POLICY = "userLockPolicy";
    public static final String SECURITY_PASSWORD_SETTINGS = "passwordSettings";
    public static final String SECURITY_BASIC_AUTH_ENABLED = "basicAuthEnabled";
    public static final String SECURITY_LDAP_GROUP_SETTINGS = "ldapGroupSettings";
    public static final String SECURITY_LDAP_SETTINGS = "ldapSettings";
    public static final String CROWD_SETTINGS = "crowdSettings";
    public static final String HTTP_SSO_SETTINGS = "httpSsoSettings";
    public static final String SAML_SETTINGS = "samlSettings";
    public static final String OAUTH_SETTINGS = "oauthSettings";
    public static final String OAUTH_PROVIDER_SETTINGS = "oauthProvidersSettings";
    public static final String PASSWORD_SETTINGS_ENCRYPTION_POLICY = "encryptionPolicy";
    public static final String USER_LOCK_POLICY_LOGIN_ATTEMPTS = "loginAttempts";
    /**
     * Holds enabled, the same value as LdapConfigKeys.ENABLED and OAuthConfigKeys.ENABLED, so
     * these strings can be told apart only by where they are used.
     */
    public static final String USER_LOCK_POLICY_ENABLED = "enabled";

    /**
     * Upper case, unlike every other value here, and kept outside the nested HTTP SSO group.
     */
    public static final String REMOTE_USER = "REMOTE_USER";

    /**
     * Describes the keys used to configure HTTP SSO in Artifactory.
     */
    public static final class HttpSsoConfigKeys {
        public static final String ALLOW_USER_TO_ACCESS_PROFILE = "allowUserToAccessProfile";
        public static final String REMOTE_USER_REQUEST_VARIABLE = "remoteUserRequestVariable";
        public static final String HTTP_SSO_PROXIED = "httpSsoProxied";
        public static final String SYNC_LDAP_GROUPS = "syncLdapGroups";
        /**
         * Holds noAutoUserCreation, the same value as CrowdConfigKeys.NO_AUTO_CREATION and
         * SamlConfigKeys.NO_AUTO_USER_CREATION, despite the differing constant names.
         */
        public static final String NO_AUTO_CREATION = "noAutoUserCreation";

    }
    /**
     * Describes the keys used to configure LDAP in Artifactory.
     */
    public static final class LdapConfigKeys {
        public static final String LDAP_SETTING = "ldapSetting";
        public static final String ALLOW_USER_TO_ACCESS_PROFILE = "allowUserToAccessProfile";
        public static final String AUTO_CREATE_USER = "autoCreateUser";
        /**
         * The constant is named URL but its value is ldapUrl.
         */
        public static final String URL = "ldapUrl";
        public static final String ENABLED = "enabled";
        /**
         * Same value, emailAttribute, as SamlConfigKeys.EMAIL_ATTRIBUTE.
         */
        public static final String EMAIL_ATTR = "emailAttribute";
        public static final String USER_DN_PATTERN = "userDnPattern";
        public static final String POISONING_PROTECTION = "ldapPoisoningProtection";
        public static final String PAGING_SUPPORT_ENABLED = "pagingSupportEnabled";
        /**
         * The Search class below groups the searchBase, searchFilter, searchSubTree, managerDn and
         * managerPassword keys, which are reached as LdapConfigKeys.Search constants.
         */
        public static final String SEARCH = "search";

        public static final class Search {
            public static final String SEARCH_BASE = "searchBase";
            public static final String SEARCH_FILTER = "searchFilter";
            public static final String SEARCH_SUB_TREE = "searchSubTree";
            public static final String MANAGER_DN = "managerDn";
            public static final String MANAGER_PASSWORD = "managerPassword";
        }
    }

    public static final class LdapGroupConfigKeys {
        /**
         * Holds the singular ldapGroupSetting, distinct from the plural
         * AccessConfigKeys.SECURITY_LDAP_GROUP_SETTINGS; LdapConfigKeys.LDAP_SETTING stands in the
         * same relation to SECURITY_LDAP_SETTINGS.
         */
        public static final String SECURITY_LDAP_GROUP_SETTING = "ldapGroupSetting";
        public static final String LDAP_GROUP_NAME = "name";
        public static final String GROUP_BASE_DN = "groupBaseDn";
        public static final String GROUP_NAME_ATTR = "groupNameAttribute";
        public static final String GROUP_MEMBER_ATTR = "groupMemberAttribute";
        public static final String SUB_TREE = "subTree";
        public static final String FILTER = "filter";
        public static final String DESC_ATTR = "descriptionAttribute";
        public static final String STRATEGY = "strategy";
        public static final String FORCE_ATTR_SEARCH = "forceAttributeSearch";
        /**
         * Holds enabledLdap, not the plain enabled used by LdapConfigKeys.ENABLED.
         */
        public static final String ENABLED_LDAP = "enabledLdap";
    }

    public static final class CrowdConfigKeys {
        public static final String ALLOW_USER_TO_ACCESS_PROFILE = "allowUserToAccessProfile";
        public static final String APPLICATION_NAME = "applicationName";
        public static final String PASSWORD = "password";
        public static final String SERVER_URL = "serverUrl";
        public static final String SESSION_VALIDATION_INTERVAL = "sessionValidationInterval";
        /**
         * Holds enableIntegration, the same value used by SamlConfigKeys and OAuthConfigKeys.
         */
        public static final String ENABLE_INTEGRATION = "enableIntegration";
        public static final String NO_AUTO_CREATION = "noAutoUserCreation";
        public static final String CUSTOM_COOKIE_TOKEN_KEY = "customCookieTokenKey";
        public static final String DIRECT_AUTHENTICATION = "directAuthentication";
        public static final String OVERRIDE_ALL_GROUPS_UPON_LOGIN = "overrideAllGroupsUponLogin";
        /**
         * Also appears, with the same value, in OAuthConfigKeys.
         */
        public static final String USE_DEFAULT_PROXY = "useDefaultProxy";
    }

    @UtilityClass
    public static final class SamlConfigKeys {
        public static final String LOGIN_URL = "loginUrl";
        public static final String LOGOUT_URL = "logoutUrl";
        public static final String SERVICE_PROVIDER_NAME = "serviceProviderName";
        public static final String CERTIFICATE = "certificate";
        public static final String USE_ENCRYPTED_ASSERTION = "useEncryptedAssertion";
        public static final String SYNC_GROUPS = "syncGroups";
        public static final String GROUP_ATTRIBUTE = "groupAttribute";
        public static final String EMAIL_ATTRIBUTE = "emailAttribute";
        public static final String NO_AUTO_USER_CREATION = "noAutoUserCreation";
        public static final String ALLOW_USER_TO_ACCESS_PROFILE = "allowUserToAccessProfile";
        public static final String AUTO_REDIRECT = "autoRedirect";
        public static final String VERIFY_AUDIENCE_RESTRICTION = "verifyAudienceRestriction";
        public static final String ENABLE_INTEGRATION = "enableIntegration";
    }


    /**
     * Describes the keys used to configure OAuth members in Artifactory.
     */
    @UtilityClass
    public static final class OAuthConfigKeys {
        // setting keys
        public static final String ENABLED = "enabled";
        public static final String PROVIDER_TYPE = "providerType";
        public static final String SECRET = "secret";
        public static final String ID = "id";
        public static final String API_URL = "apiUrl";
        public static final String AUTH_URL = "authUrl";
        public static final String TOKEN_URL = "tokenUrl";
        public static final String BASIC_URL = "basicUrl";
        public static final String DOMAIN = "domain";
        public static final String PKCE = "pkce";
        public static final String USE_DEFAULT_PROXY = "useDefaultProxy";
        public static final String ENABLE_INTEGRATION = "enableIntegration";
        /**
         * The constant is named DEFAULT but holds defaultNpm.
         */
        public static final String DEFAULT = "defaultNpm";
        public static final String ALLOW_USER_TO_ACCESS_PROFILE = "allowUserToAccessProfile";
        public static final String PERSIST_USERS = "persistUsers";
    }
}
