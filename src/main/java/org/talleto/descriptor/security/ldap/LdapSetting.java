/*
 * LDAP login setting with Lombok accessors: server URL, user DN pattern, a nested search pattern,
 * an email attribute and boolean feature flags.
 */
package org.talleto.descriptor.security.ldap;

import lombok.Data;

@Data
public class LdapSetting {
    private String key;
    private boolean enabled;
    private String ldapUrl;
    private String userDnPattern;
    private SearchPattern search;
    private boolean autoCreateUser;
    private String emailAttribute;
    private boolean ldapPoisoningProtection;
    private boolean allowUserToAccessProfile;
    private boolean pagingSupportEnabled;
}
