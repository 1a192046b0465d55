package org.talleto.descriptor.security.ldap.group;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * How LDAP groups are populated; getType() is the XML strategy value.
 */
@Getter
@RequiredArgsConstructor
public enum LdapGroupPopulatorStrategies {
    STATIC("static", "Static"),
    DYNAMIC("dynamic", "Dynamic"),
    HIERARCHICAL("hierarchical", "Hierarchical");

    private final String type;
    private final String description;
}
