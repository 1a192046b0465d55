/*
 * Moves footer-related settings from the root of the config descriptor into the platform config
 * holder: date format, help-link flag and logo go into a general config, and the
 * systemMessageConfig block goes into a system message config. convert runs the two migrations in
 * turn on the root element; each reads values, removes the elements it consumed and logs them,
 * then hands a built object to the holder.
 */
package org.talleto.version.converter.v324;

import lombok.extern.slf4j.Slf4j;

import org.talleto.platform.PlatformConfigHolder;
import org.talleto.platform.PlatformGeneralConfig;
import org.talleto.platform.PlatformSystemMessageConfig;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

@Slf4j
public class MigrateConfigDescriptorFooterFieldsConverter implements XmlConverter {

    /**
     * Slf4j template whose placeholder takes the name of the element just removed.
     */
    private static final String SUCCESSFUL_LOG = "Successfully removed {} from config descriptor";

    @Override
    public void convert(Document doc) {
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();
        migrateGeneralElements(doc.getRootElement(), ns);
        migrateSystemMessageElement(doc.getRootElement(), ns);
    }

    /**
     * Each of the three elements is optional and is read and removed only when present; fields
     * left unset keep the builder's defaults.
     */
    private void migrateGeneralElements(Element rootElement, Namespace ns) {
        PlatformGeneralConfig.PlatformGeneralConfigBuilder configBuilder = PlatformGeneralConfig.builder();
        Element dateFormatChild = rootElement.getChild("dateFormat", ns);
        if (dateFormatChild != null) {
            configBuilder.dateFormat(dateFormatChild.getValue());
            rootElement.removeChild("dateFormat", ns);
            log.info(SUCCESSFUL_LOG, "dateFormat");
        }
        Element helpLinksEnabledChild = rootElement.getChild("helpLinksEnabled", ns);
        if (helpLinksEnabledChild != null) {
            configBuilder.helpLinksEnabled(Boolean.parseBoolean(helpLinksEnabledChild.getValue()));
            rootElement.removeChild("helpLinksEnabled", ns);
            log.info(SUCCESSFUL_LOG, "helpLinksEnabled");
        }
        Element logoChild = rootElement.getChild("logo", ns);
        if (logoChild != null) {
            configBuilder.logo(logoChild.getValue());
            rootElement.removeChild("logo", ns);
            log.info(SUCCESSFUL_LOG, "logo");
        }
        // Called even when none of the three elements existed, so the holder always receives a
        // general config, possibly holding only default values.
        PlatformConfigHolder.getInstance().addPlatformGeneralConfig(configBuilder.build());
    }

    private void migrateSystemMessageElement(Element rootElement, Namespace ns) {
        Element systemMessageConfigChild = rootElement.getChild("systemMessageConfig", ns);

        // Unlike the general settings, nothing is sent to the holder when this block is absent.
        if (systemMessageConfigChild != null) {
            PlatformSystemMessageConfig.PlatformSystemMessageConfigBuilder configBuilder = PlatformSystemMessageConfig.builder();
            Element enabledElement = systemMessageConfigChild.getChild("enabled", ns);
            if (enabledElement != null) {
                configBuilder.systemMessageEnabled(Boolean.parseBoolean(enabledElement.getValue()));
            }
            Element titleElement = systemMessageConfigChild.getChild("title", ns);
            if (titleElement != null) {
                configBuilder.systemMessageTitle(titleElement.getValue());
            }
            Element titleColor = systemMessageConfigChild.getChild("titleColor", ns);
            if (titleColor != null) {
                configBuilder.systemMessageTitleColor(titleColor.getValue());
            }
            Element messageElement = systemMessageConfigChild.getChild("message", ns);
            if (messageElement != null) {
                configBuilder.systemMessage(messageElement.getValue());
            }
            // The inner elements are not removed one by one; dropping the parent removes them all,
            // including any children not read above.
            rootElement.removeChild("systemMessageConfig", ns);
            log.info(SUCCESSFUL_LOG, "systemMessageConfig");
            PlatformConfigHolder.getInstance().addPlatformSystemMessageConfig(configBuilder.build());
        }
    }
}
