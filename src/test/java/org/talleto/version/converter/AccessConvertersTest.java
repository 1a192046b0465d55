/*
 * Checks the converters that take security, footer, HTTP SSO, Crowd, LDAP, OAuth, SAML and
 * login-lock settings out of the configuration and hand them to the AccessConfigHolder and
 * PlatformConfigHolder singletons. Each test builds a namespaced document with the parse, convert
 * and content helpers of ConfigConvertersTest. It then runs one or more converters and compares
 * both the XML left behind and what the holder's drain methods return. Holder contents, the bound
 * ArtifactoryHome and three login system properties are process-wide state, so clearHolders wipes
 * all of them before and after every test.
 */
package org.talleto.version.converter;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.interfaces.ECPrivateKey;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jfrog.access.client.model.CrowdSetting;
import org.jfrog.access.client.model.HttpSsoSetting;
import org.jfrog.access.client.model.OAuthGeneralSettings;
import org.jfrog.access.client.model.OAuthSetting;
import org.jfrog.access.client.model.SamlEncryptedAssertion;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talleto.common.home.ArtifactoryHome;
import org.talleto.config.AccessConfigHolder;
import org.talleto.converter.ConverterPreconditionException;
import org.talleto.descriptor.security.ldap.LdapSetting;
import org.talleto.descriptor.security.ldap.SearchPattern;
import org.talleto.descriptor.security.ldap.group.LdapGroupPopulatorStrategies;
import org.talleto.descriptor.security.ldap.group.LdapGroupSetting;
import org.talleto.platform.PlatformConfigHolder;
import org.talleto.platform.PlatformGeneralConfig;
import org.talleto.platform.PlatformSystemMessageConfig;
import org.talleto.version.converter.v322.MoveBasicAuthenticationEnabledToConfigServiceConverter;
import org.talleto.version.converter.v322.MovePasswordEncryptionPolicyToConfigServiceConverter;
import org.talleto.version.converter.v324.MigrateConfigDescriptorFooterFieldsConverter;
import org.talleto.version.converter.v325.MigrateSsoHttpToConfigServiceConverter;
import org.talleto.version.converter.v326.MoveLdapGroupSettingToConfigServiceConverter;
import org.talleto.version.converter.v326.MoveLdapSettingToConfigServiceConverter;
import org.talleto.version.converter.v327.MigrateCrowdSettingsToAccessServiceConverter;
import org.talleto.version.converter.v336.MigrateSamlEncryptionToAccessConverter;
import org.talleto.version.converter.v337.UserLockConvertor;
import org.talleto.version.converter.v347.MoveOAuthSettingsToAccessConverter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talleto.version.converter.ConfigConvertersTest.content;
import static org.talleto.version.converter.ConfigConvertersTest.convert;
import static org.talleto.version.converter.ConfigConvertersTest.parse;

/**
 * The converters that move settings out of the XML into AccessConfigHolder and
 * PlatformConfigHolder.
 */
class AccessConvertersTest {

    /**
     * System properties read by UserLockConvertor. They are cleared around every test so that a
     * value such as "soon", set near the end of copiesLoginPropertiesToUserLockPolicy, cannot
     * reach another test.
     */
    private static final String[] LOGIN_PROPERTIES = {"security.login.maxIncorrectAttempts",
            "security.login.maxBlockDelayMillis", "security.login.blockDelayMillis"};

    /**
     * Singleton shared with the converters under test: they write into it and the assertions read
     * it back, so whatever one test leaves in it is seen by the next unless drained.
     */
    private final AccessConfigHolder holder = AccessConfigHolder.getInstance();

    /**
     * A fresh directory for each test, used only as the home root when the SAML test binds an
     * ArtifactoryHome.
     */
    @TempDir
    Path home;

    /**
     * Runs both before and after each test. The before pass clears anything left by other classes
     * using the same singletons, and the after pass stops a failed assertion from leaking state.
     * The drain calls serve only to clear, and their results are discarded.
     */
    @BeforeEach
    @AfterEach
    void clearHolders() {
        holder.drainConfig();
        holder.drainHttpSsoSetting();
        holder.drainCrowdSetting();
        holder.drainLdapSetting();
        holder.drainLdapGroupSetting();
        holder.drainOAuthSetting();
        holder.drainOAuthGeneralSettings();
        holder.drainSamlEncryptedAssertion();
        PlatformConfigHolder.getInstance().drainConfig();
        // Undone here as well, so a home bound by a SAML test that fails midway does not stay
        // bound for later tests.
        ArtifactoryHome.unbind();
        for (String property : LOGIN_PROPERTIES) {
            System.clearProperty(property);
        }
    }

    @Test
    void movesBasicAuthAndPasswordEncryptionPolicy() throws Exception {
        // Both settings sit under one security element so the two converters can run on the same
        // document in turn; the empty expirationPolicy checks that unrelated passwordSettings
        // children survive.
        Document doc = parse("<security><basicAuthEnabled>true</basicAuthEnabled><passwordSettings>"
                + "<encryptionPolicy>Required</encryptionPolicy><expirationPolicy /></passwordSettings></security>");
        new MoveBasicAuthenticationEnabledToConfigServiceConverter().convert(doc);
        new MovePasswordEncryptionPolicyToConfigServiceConverter().convert(doc);

        assertEquals("<security><passwordSettings><expirationPolicy /></passwordSettings></security>", content(doc));
        // The two converters add to the same nested security/authentication map rather than
        // replacing it, and the policy text Required is stored lowercased as required.
        assertEquals(Map.of("security", Map.of("authentication",
                Map.of("basic-authentication-enabled", true, "password-encryption", "required"))), holder.drainConfig());
    }

    @Test
    void unknownEncryptionPolicyIsLeftInPlace() throws Exception {
        Document doc = parse("<security><passwordSettings><encryptionPolicy>maybe</encryptionPolicy></passwordSettings></security>");
        // A policy outside the accepted values throws IllegalArgumentException; the next
        // assertions show this happens before anything is removed or stored, so the document stays
        // whole and the holder empty.
        assertThrows(IllegalArgumentException.class, () -> new MovePasswordEncryptionPolicyToConfigServiceConverter().convert(doc));
        assertEquals("<security><passwordSettings><encryptionPolicy>maybe</encryptionPolicy></passwordSettings></security>",
                content(doc));
        assertTrue(holder.isEmpty());
    }

    @Test
    void movesFooterFieldsAndSystemMessageToPlatformConfig() throws Exception {
        // dateFormat, logo and systemMessageConfig are taken out while offlineMode stays, so the
        // converter removes only the fields it migrates.
        assertEquals("<offlineMode>false</offlineMode>", convert(new MigrateConfigDescriptorFooterFieldsConverter(),
                "<dateFormat>yyyy</dateFormat><logo>logo.png</logo><offlineMode>false</offlineMode>"
                        + "<systemMessageConfig><enabled>true</enabled><title>Hi</title><message>Down at 5</message></systemMessageConfig>"));

        // The general and system-message configs are stored under separate keys, each built from
        // just the fields present in the input, with builder defaults for the rest.
        assertEquals(Map.of(PlatformConfigHolder.PLATFORM_GENERAL_CONFIG_KEY,
                        PlatformGeneralConfig.builder().dateFormat("yyyy").logo("logo.png").build(),
                        PlatformConfigHolder.PLATFORM_SYSTEM_MESSAGE_CONFIG_KEY,
                        PlatformSystemMessageConfig.builder().systemMessageEnabled(true).systemMessageTitle("Hi")
                                .systemMessage("Down at 5").build()),
                PlatformConfigHolder.getInstance().drainConfig());
        // Draining the platform holder empties it.
        assertTrue(PlatformConfigHolder.getInstance().isEmpty());
    }

    @Test
    void movesHttpSsoSettingsInvertingNoAutoUserCreation() throws Exception {
        // The sibling x stays and only httpSsoSettings goes. noAutoUserCreation true is stored as
        // autoCreateUser false, the empty remoteUserRequestVariable becomes an empty string, and
        // the absent allowUserToAccessProfile comes out false.
        assertEquals("<security><x /></security>", convert(new MigrateSsoHttpToConfigServiceConverter(),
                "<security><x /><httpSsoSettings><httpSsoProxied>true</httpSsoProxied><noAutoUserCreation>true</noAutoUserCreation>"
                        + "<remoteUserRequestVariable /><syncLdapGroups>true</syncLdapGroups></httpSsoSettings></security>"));

        assertEquals(HttpSsoSetting.builder().httpSsoProxied(true).autoCreateUser(false).allowUserToAccessProfile(false)
                .remoteUserRequestVariable("").syncLdapGroups(true).build(), holder.drainHttpSsoSetting());
    }

    @Test
    void movesCrowdSettingsInvertingNoAutoUserCreation() throws Exception {
        // Every known crowdSettings child is mapped; enableIntegration becomes enable, and
        // noAutoUserCreation true is inverted into autoUserCreation false.
        assertEquals("<security />", convert(new MigrateCrowdSettingsToAccessServiceConverter(),
                "<security><crowdSettings><enableIntegration>true</enableIntegration><serverUrl>http://crowd</serverUrl>"
                        + "<noAutoUserCreation>true</noAutoUserCreation><applicationName>app</applicationName><password>pw</password>"
                        + "<sessionValidationInterval>9</sessionValidationInterval><useDefaultProxy>true</useDefaultProxy>"
                        + "<allowUserToAccessProfile>true</allowUserToAccessProfile><customCookieTokenKey>ck</customCookieTokenKey>"
                        + "<directAuthentication>true</directAuthentication><overrideAllGroupsUponLogin>true</overrideAllGroupsUponLogin>"
                        + "</crowdSettings></security>"));
        assertEquals(CrowdSetting.builder().enable(true).serverUrl("http://crowd").autoUserCreation(false).applicationName("app")
                .password("pw").sessionValidationInterval(9).useDefaultProxy(true).allowUserToAccessProfile(true)
                .customCookieTokenKey("ck").directAuthentication(true).overrideAllGroupsUponLogin(true).build(),
                holder.drainCrowdSetting());

        // An empty crowdSettings still yields a setting. Missing strings become empty strings and
        // sessionValidationInterval falls back to 5. With no noAutoUserCreation to invert,
        // autoUserCreation is true.
        convert(new MigrateCrowdSettingsToAccessServiceConverter(), "<security><crowdSettings /></security>");
        assertEquals(CrowdSetting.builder().serverUrl("").applicationName("").password("").customCookieTokenKey("")
                .sessionValidationInterval(5).autoUserCreation(true).build(), holder.drainCrowdSetting());
    }

    @Test
    void unknownChildStopsSsoAndCrowdMigration() throws Exception {
        Document sso = parse("<security><httpSsoSettings><httpSsoProxied>true</httpSsoProxied><extra /></httpSsoSettings></security>");
        // An unrecognised child makes the converter throw ConverterPreconditionException. The
        // recognised children are already gone from the document at that point, leaving only
        // extra, and no setting reaches the holder; the Crowd case below behaves the same.
        assertThrows(ConverterPreconditionException.class, () -> new MigrateSsoHttpToConfigServiceConverter().convert(sso));
        assertEquals("<security><httpSsoSettings><extra /></httpSsoSettings></security>", content(sso));

        Document crowd = parse("<security><crowdSettings><serverUrl>u</serverUrl><extra /></crowdSettings></security>");
        assertThrows(ConverterPreconditionException.class, () -> new MigrateCrowdSettingsToAccessServiceConverter().convert(crowd));
        assertEquals("<security><crowdSettings><extra /></crowdSettings></security>", content(crowd));

        assertTrue(holder.isNullHttpSsoSetting());
        assertTrue(holder.isNullCrowdSetting());
    }

    @Test
    void movesLdapSettingsWithSearchPattern() throws Exception {
        // Two ldapSetting entries: one fully filled with a search block and one with just a key,
        // so the mapping and the defaults are both checked.
        assertEquals("<security />", convert(new MoveLdapSettingToConfigServiceConverter(),
                "<security><ldapSettings><ldapSetting><key>corp</key><enabled>true</enabled><ldapUrl>ldap://h/dc=x</ldapUrl>"
                        + "<autoCreateUser>true</autoCreateUser><emailAttribute>mail</emailAttribute><search><searchBase>ou=u</searchBase>"
                        + "<searchFilter>uid={0}</searchFilter><searchSubTree>true</searchSubTree><managerDn>cn=m</managerDn>"
                        + "<managerPassword>pw</managerPassword></search></ldapSetting><ldapSetting><key>bare</key></ldapSetting>"
                        + "</ldapSettings></security>"));

        // Settings come back in document order, so index 0 is corp.
        List<LdapSetting> settings = holder.drainLdapSetting();
        assertEquals(2, settings.size());
        LdapSetting corp = settings.get(0);
        // pagingSupportEnabled is not in the input and comes out false.
        assertEquals(List.of("corp", true, "ldap://h/dc=x", true, "mail", false),
                List.of(corp.getKey(), corp.isEnabled(), corp.getLdapUrl(), corp.isAutoCreateUser(), corp.getEmailAttribute(),
                        corp.isPagingSupportEnabled()));
        SearchPattern search = corp.getSearch();
        assertEquals(List.of("ou=u", "uid={0}", true, "cn=m", "pw"), List.of(search.getSearchBase(), search.getSearchFilter(),
                search.isSearchSubTree(), search.getManagerDn(), search.getManagerPassword()));
        // A setting without a search element gets a default SearchPattern rather than null.
        assertEquals(new SearchPattern(), settings.get(1).getSearch());
    }

    @Test
    void movesLdapGroupSettingsMappingTheStrategy() throws Exception {
        // Strategy text is matched case-sensitively: static and hierarchical map to their
        // constants, while Static comes out as DYNAMIC.
        assertEquals("<security />", convert(new MoveLdapGroupSettingToConfigServiceConverter(),
                "<security><ldapGroupSettings>"
                        + "<ldapGroupSetting><name>s</name><subTree>true</subTree><strategy>static</strategy><enabledLdap>corp</enabledLdap></ldapGroupSetting>"
                        + "<ldapGroupSetting><name>h</name><strategy>hierarchical</strategy></ldapGroupSetting>"
                        + "<ldapGroupSetting><name>o</name><strategy>Static</strategy></ldapGroupSetting>"
                        + "</ldapGroupSettings></security>"));

        List<LdapGroupSetting> groups = holder.drainLdapGroupSetting();
        assertEquals(List.of(LdapGroupPopulatorStrategies.STATIC, LdapGroupPopulatorStrategies.HIERARCHICAL,
                LdapGroupPopulatorStrategies.DYNAMIC), groups.stream().map(LdapGroupSetting::getStrategy).toList());
        assertEquals(List.of("s", true, "corp"), List.of(groups.get(0).getName(), groups.get(0).isSubTree(), groups.get(0).getEnabledLdap()));
    }

    @Test
    void movesOAuthSettingsCopyingSharedFlagsToEachProvider() throws Exception {
        // persistUsers belongs to the whole oauthSettings block but is copied into every provider
        // as autoUserCreation true; id and secret become clientId and clientSecret. Provider
        // entries are nested elements named like their container.
        assertEquals("<security />", convert(new MoveOAuthSettingsToAccessConverter(),
                "<security><oauthSettings><enableIntegration>true</enableIntegration><persistUsers>true</persistUsers>"
                        + "<oauthProvidersSettings><oauthProvidersSettings><name>gh</name><enabled>true</enabled>"
                        + "<providerType>github</providerType><id>cid</id><secret>sec</secret><apiUrl>https://api</apiUrl>"
                        + "</oauthProvidersSettings><oauthProvidersSettings><name>g</name><pkce>true</pkce></oauthProvidersSettings>"
                        + "</oauthProvidersSettings></oauthSettings></security>"));

        // Only enableIntegration reaches the general settings; persistUsers does not appear there.
        assertEquals(OAuthGeneralSettings.builder().enable(true).build(), holder.drainOAuthGeneralSettings());
        assertEquals(List.of(
                OAuthSetting.builder().name("gh").enabled(true).providerType("github").clientId("cid").clientSecret("sec")
                        .apiUrl("https://api").autoUserCreation(true).build(),
                OAuthSetting.builder().name("g").pkce(true).autoUserCreation(true).build()), holder.drainOAuthSetting());
    }

    @Test
    void readsSamlEncryptionKeyPairFromTheHome() throws Exception {
        // One converter instance is run four times against changing files in a bound home: public
        // key only, both keys, a broken private key, and finally no home bound at all.
        ArtifactoryHome artifactoryHome = new ArtifactoryHome(home.toFile());
        ArtifactoryHome.bind(artifactoryHome);
        XmlConverter converter = new MigrateSamlEncryptionToAccessConverter();
        Path pub = artifactoryHome.getArtifactorySAMLEncryptedAssertionPublicKeyFile().toPath();
        Path priv = artifactoryHome.getArtifactorySAMLEncryptedAssertionPrivateKeyFile().toPath();
        Files.createDirectories(pub.getParent());
        copy("encrypted-assertion-public.pem", pub);
        // The converter takes the key files from the bound home rather than from the document, so
        // null is passed.
        converter.convert(null);
        // With only the public key present, nothing is stored.
        assertTrue(holder.isNullSamlEncryption());

        copy("encrypted-assertion-private.pem", priv);
        converter.convert(null);
        SamlEncryptedAssertion assertion = holder.drainSamlEncryptedAssertion();
        // The fixture certificate's subject and an EC private key show that both files were
        // parsed.
        assertEquals("CN=test", assertion.getCertificate().getSubjectX500Principal().getName());
        assertInstanceOf(ECPrivateKey.class, assertion.getPrivateKey());

        // An unparseable private key does not throw; the converter stores nothing, just as when
        // the file is missing.
        Files.writeString(priv, "not a key");
        converter.convert(null);
        assertTrue(holder.isNullSamlEncryption());

        ArtifactoryHome.unbind();
        // With no home bound the converter cannot locate the files and throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> converter.convert(null));
    }

    /**
     * Copies a fixture from the /saml classpath folder, replacing any existing target so a later
     * copy to the same path works.
     */
    private static void copy(String resource, Path target) throws Exception {
        try (InputStream in = AccessConvertersTest.class.getResourceAsStream("/saml/" + resource)) {
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    void copiesLoginPropertiesToUserLockPolicy() throws Exception {
        // Only the attempt limit is set, so the two delay values fall back to 5000 and 500. All
        // three land under security/user-lock-policy as Long values.
        System.setProperty("security.login.maxIncorrectAttempts", "7");
        new UserLockConvertor().convert(null);
        assertEquals(Map.of("security", Map.of("user-lock-policy", Map.of("max-login-delay-incorrect-attempts", 7L,
                "max-login-delay-millis", 5000L, "base-login-delay-millis", 500L))), holder.drainConfig());

        // A non-numeric delay makes the converter throw NumberFormatException.
        System.setProperty("security.login.blockDelayMillis", "soon");
        assertThrows(NumberFormatException.class, () -> new UserLockConvertor().convert(null));
    }

    @Test
    void holderConvertersLeaveDocumentWithoutSecurityAlone() throws Exception {
        // Each of these converters looks for a security element; with none present the document
        // comes back unchanged and nothing is stored.
        for (XmlConverter converter : List.of(new MoveBasicAuthenticationEnabledToConfigServiceConverter(),
                new MovePasswordEncryptionPolicyToConfigServiceConverter(), new MigrateSsoHttpToConfigServiceConverter(),
                new MoveLdapSettingToConfigServiceConverter(), new MoveLdapGroupSettingToConfigServiceConverter(),
                new MigrateCrowdSettingsToAccessServiceConverter(), new MoveOAuthSettingsToAccessConverter())) {
            assertEquals("<x />", convert(converter, "<x />"));
        }
        assertTrue(holder.isEmpty());
        // The single-object settings stay null rather than becoming empty objects.
        assertTrue(holder.isNullHttpSsoSetting() && holder.isNullCrowdSetting() && holder.isNullOAuthGeneralSetting());
        // The list settings drain as empty lists rather than null.
        assertTrue(holder.drainLdapSetting().isEmpty() && holder.drainLdapGroupSetting().isEmpty());
    }
}
