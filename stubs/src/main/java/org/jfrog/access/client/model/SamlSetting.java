package org.jfrog.access.client.model;

/**
 * Stand-in for the outside class org.jfrog.access.client.model.SamlSetting: the SAML settings
 * handed to the access service; the library only holds it, so it has no members.
 */
public final class SamlSetting {
}
