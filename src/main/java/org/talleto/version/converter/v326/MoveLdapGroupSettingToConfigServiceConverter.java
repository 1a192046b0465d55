/*
 * Moves LDAP group settings out of the XML config. convert finds security/ldapGroupSettings under
 * the root and parses every ldapGroupSetting child into an LdapGroupSetting. It hands the whole
 * list to AccessConfigHolder in one call, then deletes the ldapGroupSettings element. All lookups
 * use the root element's namespace, so elements in any other namespace are neither read nor
 * removed. Parsing happens before removal, so the values are captured while the elements still
 * exist.
 */
package org.talleto.version.converter.v326;

import java.util.ArrayList;
import java.util.List;

import org.talleto.config.AccessConfigHolder;
import org.talleto.descriptor.security.ldap.group.LdapGroupPopulatorStrategies;
import org.talleto.descriptor.security.ldap.group.LdapGroupSetting;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class MoveLdapGroupSettingToConfigServiceConverter implements XmlConverter {

    @Override
    public void convert(Document doc) {
        removeElements(doc);
    }

    private void removeElements(Document doc) {
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        // Gathering every parsed group first lets the store receive them in a single call, in
        // document order.
        List<LdapGroupSetting> ldapGroupsToStore = new ArrayList<>();
        Element security = rootElement.getChild("security", namespace);
        if (security != null) {
            Element ldapGroupSettings = security.getChild("ldapGroupSettings", namespace);
            if (ldapGroupSettings != null) {
                List<Element> ldapGroupSettingsList = ldapGroupSettings.getChildren("ldapGroupSetting", namespace);
                // JDOM returns an empty list rather than null when no child matches. With no
                // ldapGroupSetting children nothing is stored, yet the container is still removed
                // below.
                if (ldapGroupSettingsList != null && !ldapGroupSettingsList.isEmpty()) {
                    for (Element ldapGroupSetting : ldapGroupSettingsList) {
                        ldapGroupsToStore.add(parseLdapGroupSetting(ldapGroupSetting, namespace));
                    }
                    if (!ldapGroupsToStore.isEmpty()) {
                        AccessConfigHolder.getInstance().addLdapGroupSetting(ldapGroupsToStore);
                    }
                }
            }
            // Runs whenever security exists, even if ldapGroupSettings was absent; in that case
            // removeChild finds nothing and the document is unchanged. Only the first
            // ldapGroupSettings element is removed.
            security.removeChild("ldapGroupSettings", namespace);
        }
    }

    /**
     * Each child element is optional, and a missing one leaves that field as LdapGroupSetting's
     * own default. Text fields take the element's direct text, so for <name>admins</name> the name
     * becomes admins.
     */
    LdapGroupSetting parseLdapGroupSetting(Element groupElement, Namespace namespace) {
        LdapGroupSetting toSave = new LdapGroupSetting();
        Element name = groupElement.getChild("name", namespace);
        if (null != name) {
            toSave.setName(name.getText());
        }
        Element groupBaseDn = groupElement.getChild("groupBaseDn", namespace);
        if (null != groupBaseDn) {
            toSave.setGroupBaseDn(groupBaseDn.getText());
        }
        Element groupNameAttribute = groupElement.getChild("groupNameAttribute", namespace);
        if (null != groupNameAttribute) {
            toSave.setGroupNameAttribute(groupNameAttribute.getText());
        }
        Element groupMemberAttribute = groupElement.getChild("groupMemberAttribute", namespace);
        if (null != groupMemberAttribute) {
            toSave.setGroupMemberAttribute(groupMemberAttribute.getText());
        }
        Element subTree = groupElement.getChild("subTree", namespace);
        if (null != subTree) {
            // Boolean.valueOf yields true only for "true" in any letter case, so "TRUE" gives true
            // while "yes" or "1" give false.
            toSave.setSubTree(Boolean.valueOf(subTree.getValue()));
        }
        Element filter = groupElement.getChild("filter", namespace);
        if (null != filter) {
            toSave.setFilter(filter.getText());
        }
        Element descriptionAttribute = groupElement.getChild("descriptionAttribute", namespace);
        if (null != descriptionAttribute) {
            toSave.setDescriptionAttribute(descriptionAttribute.getText());
        }
        Element strategy = groupElement.getChild("strategy", namespace);
        if (null != strategy) {
            LdapGroupPopulatorStrategies strategies;
            // The match is exact and case-sensitive against each strategy's type string. Any other
            // text, including an empty element, falls through to DYNAMIC.
            if (strategy.getText().equals(LdapGroupPopulatorStrategies.STATIC.getType())) {
                strategies = LdapGroupPopulatorStrategies.STATIC;
            } else if (strategy.getText().equals(LdapGroupPopulatorStrategies.HIERARCHICAL.getType())) {
                strategies = LdapGroupPopulatorStrategies.HIERARCHICAL;
            } else {
                strategies = LdapGroupPopulatorStrategies.DYNAMIC;
            }
            toSave.setStrategy(strategies);
        }
        Element forceAttributeSearch = groupElement.getChild("forceAttributeSearch", namespace);
        if (null != forceAttributeSearch) {
            toSave.setForceAttributeSearch(Boolean.parseBoolean(forceAttributeSearch.getValue()));
        }

        Element enabledKey = groupElement.getChild("enabledLdap", namespace);
        if (null != enabledKey) {
            toSave.setEnabledLdap(enabledKey.getText());
        }
        return toSave;
    }
}
