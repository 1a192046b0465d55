/*
 * Deletes the cleanupPoliciesSettings element from the descriptor root. Before deleting anything,
 * it writes the element out as XML to the log, so the dropped settings can still be recovered from
 * the log. When the element is absent, the method only logs that there is nothing to delete.
 */
package org.talleto.version.converter.v338;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.output.XMLOutputter;

/**
 * Removes the beta version package cleanup policies settings from the config descriptor.
 */
@Slf4j
public class RemoveCleanupPoliciesSettingsConvertor implements XmlConverter {

    private static final String CLEANUP_SETTINGS_FIELD_NAME = "cleanupPoliciesSettings";

    @Override
    public void convert(Document doc) {
        log.info("Starting remove beta package cleanup policies settings convertor.");
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        // Only the first match is looked up here, but the removal below removes all of them.
        Element cleanupPoliciesSettingsElement = rootElement.getChild(CLEANUP_SETTINGS_FIELD_NAME, namespace);

        if (cleanupPoliciesSettingsElement == null) {
            log.info("No beta package cleanup policies settings. Nothing to delete");
        } else {
            // Logging must run before removal, because once the element is detached its content is
            // no longer reachable from the document.
            printCleanupSettings(cleanupPoliciesSettingsElement);
            // removeChildren deletes every child with this name and namespace, so duplicate
            // cleanupPoliciesSettings elements are all dropped, not just the one that was logged.
            rootElement.removeChildren(CLEANUP_SETTINGS_FIELD_NAME, namespace);
        }
    }

    /**
     * Logs the settings being removed as XML.
     */
    private void printCleanupSettings(Element cleanupPoliciesSettings) {
        // The failure is caught here so that a problem while printing never stops the removal that
        // follows.
        try {
            XMLOutputter out = new XMLOutputter();
            String cleanupPoliciesSettingsAsString = out.outputString(cleanupPoliciesSettings);

            log.info("Beta package cleanup policies for deletion: \n '{}'", cleanupPoliciesSettingsAsString);
        } catch (Exception e) {
            log.warn("Can't transform beta package cleanup policies settings to string to print it");
        }
    }
}
