/*
 * Moves LDAP server settings out of the XML config. convert looks for security/ldapSettings and
 * parses every ldapSetting child with parseLdapSetting, which calls parseSearchPattern for its
 * nested search block. It passes the list to AccessConfigHolder in one call and then removes
 * ldapSettings from security. Lookups use the root element's namespace throughout. A document
 * without a security element is left untouched.
 */
package org.talleto.version.converter.v326;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.talleto.config.AccessConfigHolder;
import org.talleto.descriptor.security.ldap.LdapSetting;
import org.talleto.descriptor.security.ldap.SearchPattern;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

@Slf4j
public class MoveLdapSettingToConfigServiceConverter implements XmlConverter {

    @Override
    public void convert(Document doc) {
        removeElements(doc);
    }

    private void removeElements(Document doc) {
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();

        Element security = rootElement.getChild("security", namespace);
        if (security != null) {
            moveLdapSetting(security, namespace);
        }
    }

    /**
     * The ldapSettings element is removed whenever security exists, whether or not it held any
     * ldapSetting children; when it is absent, removeChild changes nothing.
     */
    private void moveLdapSetting(Element security, Namespace namespace) {
        List<LdapSetting> ldapListToStore = new ArrayList<>();
        Element ldapSettings = security.getChild("ldapSettings", namespace);
        if (ldapSettings != null) {
            List<Element> ldapSettingList = ldapSettings.getChildren("ldapSetting", namespace);
            if (ldapSettingList != null && !ldapSettingList.isEmpty()) {
                for (Element ldapSetting : ldapSettingList) {
                    ldapListToStore.add(parseLdapSetting(ldapSetting , namespace));
                }
                if (!ldapListToStore.isEmpty()) {
                    AccessConfigHolder.getInstance().addLdapSetting(ldapListToStore);
                }
                // This log line sits inside the non-empty branch, so an empty or missing
                // ldapSettings element produces no log entry.
                log.info("Successfully removed ldapSettings");
            }
        }

        security.removeChild("ldapSettings", namespace);
    }

    /**
     * Fields are copied only when their child element exists; absent ones keep LdapSetting's
     * defaults. Boolean fields use Boolean.parseBoolean, so only "true" in any case sets them, and
     * "yes", "1" or an empty element give false.
     */
    LdapSetting parseLdapSetting(Element ldapSetting, Namespace namespace) {
        LdapSetting toSave = new LdapSetting();

        Element key = ldapSetting.getChild("key", namespace);
        if (null != key) {
            toSave.setKey(key.getText());
        }

        Element allowUserToAccessProfile = ldapSetting.getChild("allowUserToAccessProfile", namespace);
        if (null != allowUserToAccessProfile) {
            toSave.setAllowUserToAccessProfile(Boolean.parseBoolean(allowUserToAccessProfile.getValue()));
        }

        Element autoCreateUser = ldapSetting.getChild("autoCreateUser", namespace);
        if (null != autoCreateUser) {
            toSave.setAutoCreateUser(Boolean.parseBoolean(autoCreateUser.getValue()));
        }

        Element ldapUrl = ldapSetting.getChild("ldapUrl", namespace);
        if (null != ldapUrl) {
            toSave.setLdapUrl(ldapUrl.getText());
        }

        Element enabled = ldapSetting.getChild("enabled", namespace);
        if (null != enabled) {
            toSave.setEnabled(Boolean.parseBoolean(enabled.getValue()));
        }

        Element email = ldapSetting.getChild("emailAttribute", namespace);
        if (null != email) {
            toSave.setEmailAttribute(email.getText());
        }

        Element userDnPattern = ldapSetting.getChild("userDnPattern", namespace);
        if (null != userDnPattern) {
            toSave.setUserDnPattern(userDnPattern.getText());
        }

        Element poisoningProtection = ldapSetting.getChild("ldapPoisoningProtection", namespace);
        if (null != poisoningProtection) {
            toSave.setLdapPoisoningProtection(Boolean.parseBoolean(poisoningProtection.getValue()));
        }

        Element pagingSupportEnabled = ldapSetting.getChild("pagingSupportEnabled", namespace);
        if (null != pagingSupportEnabled) {
            toSave.setPagingSupportEnabled(Boolean.parseBoolean(pagingSupportEnabled.getValue()));
        }

        // Called unconditionally, so a setting without a search element still gets a SearchPattern
        // object with no fields set rather than none at all.
        toSave.setSearch(parseSearchPattern(ldapSetting, namespace));

        return toSave;
    }

    /**
     * Returns a fresh SearchPattern on every call. Its fields are filled only from the children of
     * the first search element present, read in the same namespace.
     */
    SearchPattern parseSearchPattern(Element ldapSetting, Namespace namespace) {
        Element searchSetting = ldapSetting.getChild("search", namespace);
        SearchPattern searchPattern = new SearchPattern();
        if(null != searchSetting) {
            Element base = searchSetting.getChild("searchBase", namespace);
            if(null != base) {
                searchPattern.setSearchBase(base.getText());
            }

            Element filter = searchSetting.getChild("searchFilter", namespace);
            if(null != filter) {
                searchPattern.setSearchFilter(filter.getText());
            }

            Element subTree = searchSetting.getChild("searchSubTree", namespace);
            if(null != subTree) {
                searchPattern.setSearchSubTree(Boolean.parseBoolean(subTree.getValue()));
            }

            Element managerDn = searchSetting.getChild("managerDn", namespace);
            if(null != managerDn) {
                searchPattern.setManagerDn(managerDn.getText());
            }

            Element managerPassword = searchSetting.getChild("managerPassword", namespace);
            if(null != managerPassword) {
                // getValue returns the concatenated text of the element and all its descendants.
                // The other string fields use getText, which reads only the element's own text.
                searchPattern.setManagerPassword(managerPassword.getValue());
            }
        }

        return searchPattern;
    }

}
