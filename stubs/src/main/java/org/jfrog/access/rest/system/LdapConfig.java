package org.jfrog.access.rest.system;

/**
 * Stand-in for the outside class org.jfrog.access.rest.system.LdapConfig: the LDAP configuration
 * of the access service; the library only holds it, so it has no members.
 */
public class LdapConfig {
}
