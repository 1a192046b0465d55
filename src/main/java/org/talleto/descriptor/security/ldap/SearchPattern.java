/*
 * LDAP user search: base, filter, subtree flag and manager bind credentials.
 */
package org.talleto.descriptor.security.ldap;

import lombok.Data;

@Data
public class SearchPattern {
    private String searchBase;
    private String searchFilter;
    private boolean searchSubTree;
    private String managerDn;
    private String managerPassword;
}
