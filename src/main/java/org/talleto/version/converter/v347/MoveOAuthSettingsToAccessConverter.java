/*
 * Moves OAuth settings out of the security section of the XML descriptor and into the access
 * config holder, then deletes them from the XML. convert calls removeElements, which finds
 * security and hands it to processOAuthSettings. That method parses the general settings and two
 * top-level flags, registers the general settings, and then turns each provider element into an
 * OAuthSetting carrying those flags. The XML is read completely before oauthSettings is removed,
 * so the holder receives everything before the source disappears. Missing elements become false or
 * null instead of errors.
 */
package org.talleto.version.converter.v347;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.talleto.config.AccessConfigHolder;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jfrog.access.client.model.OAuthGeneralSettings;
import org.jfrog.access.client.model.OAuthSetting;

@Slf4j
public class MoveOAuthSettingsToAccessConverter implements XmlConverter {

    @Override
    public void convert(Document doc) {
        removeElements(doc);
    }

    /**
     * Delete the element oAuthSettings
     */
    private void removeElements(Document doc) {
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        Element security = rootElement.getChild("security", namespace);

        // Without a security element, the conversion does nothing at all.
        if (security != null) {
            processOAuthSettings(security, namespace);
            // Removal must come after processing, because parsing reads from this element; if the
            // order were reversed, every OAuth value would be lost. If oauthSettings is absent,
            // removeChild simply returns false.
            security.removeChild("oauthSettings", namespace);
            log.info("Successfully removed oauthSettings");
        }
    }

    private void processOAuthSettings(Element security, Namespace namespace) {
        Element oAuthSettingsParent = security.getChild("oauthSettings", namespace);

        if (oAuthSettingsParent != null) {
            OAuthGeneralSettings oAuthGeneralSettings = parseOAuthGeneralSettings(oAuthSettingsParent, namespace);
            // allowUserToAccessProfile and persistUsers are set once in oauthSettings but stored
            // on every provider in access, so they are parsed here and passed down.
            MovedFields moved = parseMovedSettings(oAuthSettingsParent, namespace);

            // General settings are registered even when no providers follow.
            AccessConfigHolder.getInstance().addOAuthGeneralSettings(oAuthGeneralSettings);
            processOAuthProviders(oAuthSettingsParent, namespace, moved);
        }
    }

    private void processOAuthProviders(Element oAuthSettingsParent, Namespace namespace, MovedFields moved) {
        Element oAuthProvidersSettings = oAuthSettingsParent.getChild("oauthProvidersSettings", namespace);

        if (oAuthProvidersSettings != null) {
            // get the oauthProvidersSettings elements
            List<Element> oAuthProviderSettingsList = oAuthProvidersSettings.getChildren("oauthProvidersSettings", namespace);

            // An empty provider list skips the holder call entirely.
            if (oAuthProviderSettingsList != null && !oAuthProviderSettingsList.isEmpty()) {
                List<OAuthSetting> accessOAuthSettingsList = new ArrayList<>();

                for (Element oAuthProviderSetting : oAuthProviderSettingsList) {
                    accessOAuthSettingsList.add(parseOAuthProviderSetting(oAuthProviderSetting, namespace, moved));
                }
                // All providers are handed over in a single call.
                AccessConfigHolder.getInstance().addOAuthSetting(accessOAuthSettingsList);
            }
        }
    }


    /**
     * A missing element or any text other than a case-insensitive "true" gives false; for example
     * "TRUE" gives true, while "yes" or "1" give false.
     */
    private MovedFields parseMovedSettings(Element element, Namespace ns) {
        Element allowUserToAccessProfile = element.getChild("allowUserToAccessProfile", ns);
        Element persistUsers = element.getChild("persistUsers", ns);

        return new MovedFields(
                allowUserToAccessProfile != null && Boolean.parseBoolean(allowUserToAccessProfile.getValue()),
                persistUsers != null && Boolean.parseBoolean(persistUsers.getValue())
        );
    }

    private OAuthGeneralSettings parseOAuthGeneralSettings(Element element, Namespace ns) {
        OAuthGeneralSettings.OAuthGeneralSettingsBuilder builder = OAuthGeneralSettings.builder();

        Element enable = element.getChild("enableIntegration", ns);
        // The XML enableIntegration flag becomes the enable field; if the element is missing,
        // enable is false.
        builder.enable(enable != null && Boolean.parseBoolean(enable.getValue()));

        Element defaultSetting = element.getChild("defaultNpm", ns);
        // The text of defaultNpm becomes defaultSetting and is null when the element is missing.
        builder.defaultSetting(defaultSetting != null && defaultSetting.getText() != null ? defaultSetting.getText() : null);

        return builder.build();
    }

    private OAuthSetting parseOAuthProviderSetting(Element element, Namespace ns, MovedFields moved) {
        OAuthSetting.OAuthSettingBuilder builder = OAuthSetting.builder();

        Element enabled = element.getChild("enabled", ns);
        // All four boolean flags share one rule: a missing element or any text other than "true"
        // gives false.
        builder.enabled(enabled != null && enabled.getValue() != null && Boolean.parseBoolean(enabled.getValue()));

        Element central = element.getChild("central", ns);
        builder.central(central != null && central.getValue() != null && Boolean.parseBoolean(central.getValue()));

        Element pkce = element.getChild("pkce", ns);
        builder.pkce(pkce != null && pkce.getValue() != null && Boolean.parseBoolean(pkce.getValue()));

        Element useDefaultProxy = element.getChild("useDefaultProxy", ns);
        builder.useDefaultProxy(useDefaultProxy != null && useDefaultProxy.getValue() != null && Boolean.parseBoolean(useDefaultProxy.getValue()));

        builder.name(getTextValue(element, "name", ns));
        builder.providerType(getTextValue(element, "providerType", ns));
        // The XML elements "id" and "secret" map to clientId and clientSecret.
        builder.clientId(getTextValue(element, "id", ns));
        builder.clientSecret(getTextValue(element, "secret", ns));
        builder.apiUrl(getTextValue(element, "apiUrl", ns));

        builder.authUrl(getTextValue(element, "authUrl", ns));
        builder.tokenUrl(getTextValue(element, "tokenUrl", ns));
        builder.basicUrl(getTextValue(element, "basicUrl", ns));
        builder.domain(getTextValue(element, "domain", ns));

        builder.allowUserToAccessProfile(moved.allowUserToAccessProfile());
        // persistUsers is stored under the access field autoUserCreation.
        builder.autoUserCreation(moved.persistUsers());

        return builder.build();
    }

    /**
     * Returns the child's text untrimmed, or null when the child element is missing.
     */
    private String getTextValue(Element element, String name, Namespace ns) {
        Element child = element.getChild(name, ns);
        return child != null && child.getText() != null ? child.getText() : null;
    }

    /**
     * Holds the two flags parsed from the oauthSettings parent so they can be copied onto each
     * provider.
     */
    private record MovedFields(boolean allowUserToAccessProfile, boolean persistUsers) {
    }
}
