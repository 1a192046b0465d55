/*
 * LDAP group setting with Lombok accessors: where groups are found, which attributes name,
 * describe and list their members, and the population strategy.
 */
package org.talleto.descriptor.security.ldap.group;

import lombok.Data;

@Data
public class LdapGroupSetting {
    private String name;
    private String groupBaseDn;
    private String groupNameAttribute;
    private String groupMemberAttribute;
    private boolean subTree;
    private String filter;
    private String descriptionAttribute;
    private LdapGroupPopulatorStrategies strategy;
    private boolean forceAttributeSearch;
    private String enabledLdap;
}
