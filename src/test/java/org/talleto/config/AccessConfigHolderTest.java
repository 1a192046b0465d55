/*
 * Tests AccessConfigHolder, which collects pending access settings and hands each out once through
 * drain methods that clear what they return. Scalar settings accumulate in one nested security
 * map, while object settings sit in separate slots. The AccessConfigMapUtils helpers that write
 * into those nested maps are tested as well.
 */
package org.talleto.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfrog.access.client.model.HttpSsoSetting;
import org.jfrog.access.client.model.OAuthSetting;
import org.junit.jupiter.api.Test;
import org.talleto.descriptor.repo.ProxyDescriptor;
import org.talleto.descriptor.security.EncryptionPolicy;
import org.talleto.descriptor.security.ldap.LdapSetting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AccessConfigHolderTest {

    private final AccessConfigHolder holder = new AccessConfigHolder();

    @Test
    void handsTheNestedConfigOutOnce() {
        holder.addPasswordEncryptionPolicy(EncryptionPolicy.SUPPORTED);
        holder.addDisableRememberMe(true);
        holder.addLoginAttempts(3);
        holder.addPasswordExpiryDays(60);
        holder.addAnonAccessEnabled(false);

        // Scalars go into nested security sections under hyphenated keys; the encryption policy
        // becomes the lowercase string supported, and the counts become Long values.
        assertEquals(Map.of("security", Map.of(
                "authentication", Map.of("password-encryption", "supported", "disable-remember-me", true),
                "user-lock-policy", Map.of("attempts", 3L, "password-expiry-days", 60L),
                "anonymous-access-enabled", false)), holder.drainConfig());
        assertTrue(holder.isEmpty());
        // A second drain returns an empty map, which shows that the first drain cleared the
        // pending config.
        assertEquals(Map.of(), holder.drainConfig());
    }

    @Test
    void handsEachSlotOutOnce() {
        HttpSsoSetting sso = HttpSsoSetting.builder().httpSsoProxied(true).build();
        holder.setHttpSsoSetting(sso);
        LdapSetting ldap = new LdapSetting();
        holder.addLdapSetting(List.of(ldap));
        // Adding LDAP settings twice appends rather than replaces, so the same setting comes out
        // twice.
        holder.addLdapSetting(List.of(ldap));
        OAuthSetting oauth = OAuthSetting.builder().name("gh").build();
        holder.addOAuthSetting(List.of(oauth));
        ProxyDescriptor proxy = new ProxyDescriptor();
        holder.setProxySettings(proxy);

        assertEquals(sso, holder.drainHttpSsoSetting());
        assertEquals(List.of(ldap, ldap), holder.drainLdapSetting());
        assertEquals(List.of(oauth), holder.drainOAuthSetting());
        assertEquals(proxy, holder.drainProxySettings());

        assertTrue(holder.isNullHttpSsoSetting() && holder.isNullOAuthSettings());
        assertNull(holder.drainHttpSsoSetting());
        // Once drained, the single-value slots return null, while the LDAP list returns an empty
        // list.
        assertEquals(List.of(), holder.drainLdapSetting());
        assertNull(holder.drainProxySettings());
    }

    @Test
    void allProxiesNullWhenNothingPendingAndEmptyWhenSetToNull() {
        assertNull(holder.drainAllProxies());
        holder.setAllProxies(null);
        // Setting the proxy list to null stores an empty list, which differs from nothing pending,
        // since that drains as null.
        assertEquals(List.of(), holder.drainAllProxies());
        assertNull(holder.drainAllProxies());
    }

    @Test
    void mapUtilsRejectNonMapSectionAndWriteTempLoginDelay() {
        Map<String, Object> map = new HashMap<>();
        AccessConfigMapUtils.setClientTempLogin(true, map);
        assertEquals(Map.of("security", Map.of("user-lock-policy",
                Map.of("max-login-delay-millis", 60000L, "client-login-suspension-enabled", true))), map);

        Map<String, Object> broken = new HashMap<>(Map.of("security", "text"));
        // A security entry that is not a map makes the helper throw ClassCastException instead of
        // replacing it.
        assertThrows(ClassCastException.class, () -> AccessConfigMapUtils.addLoginAttempts(1, broken));
        assertThrows(NullPointerException.class, () -> holder.addLdapSetting(null));
    }
}
