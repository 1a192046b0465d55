/*
 * Renames two legacy child elements under repositoriesGeneralConfig/huggingfaceml to their current
 * names. convert descends one level at a time and returns early with a debug log if either level
 * is missing. It then calls renameElement once per pair, and the two pairs are handled
 * independently. When both the legacy and the current element exist, the current one wins and the
 * legacy one is deleted; otherwise the legacy element is renamed in place.
 */
package org.talleto.version.converter.v359;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renames the legacy {@code xetRemoteEnabled} and {@code xetRemoteEnabledExplicit} elements
 * under {@code huggingfaceml} to {@code xetEnabled} and {@code xetEnabledExplicit}.
 * If the current elements already exist, the legacy ones are removed in favor of the current ones.
 */
public class HuggingFaceXetEnabledConverter implements XmlConverter {
    private static final Logger log = LoggerFactory.getLogger(HuggingFaceXetEnabledConverter.class);

    private static final String REPOSITORIES_GENERAL_CONFIG = "repositoriesGeneralConfig";
    private static final String HUGGINGFACEML = "huggingfaceml";
    private static final String XET_REMOTE_ENABLED = "xetRemoteEnabled";
    private static final String XET_REMOTE_ENABLED_EXPLICIT = "xetRemoteEnabledExplicit";
    private static final String XET_ENABLED = "xetEnabled";
    private static final String XET_ENABLED_EXPLICIT = "xetEnabledExplicit";

    @Override
    public void convert(Document doc) {
        log.info("Starting to convert Hugging Face ML XET configuration elements.");
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();

        Element repositoriesGeneralConfig = rootElement.getChild(REPOSITORIES_GENERAL_CONFIG, namespace);
        if (repositoriesGeneralConfig == null) {
            log.debug("No '{}' element found, skipping Hugging Face ML XET conversion.",
                REPOSITORIES_GENERAL_CONFIG);
            return;
        }

        Element huggingfaceml = repositoriesGeneralConfig.getChild(HUGGINGFACEML, namespace);
        if (huggingfaceml == null) {
            log.debug("No '{}' element found, skipping Hugging Face ML XET conversion.", HUGGINGFACEML);
            return;
        }

        // Each pair is independent: for example, if only xetRemoteEnabledExplicit has a current
        // counterpart, xetRemoteEnabled is still renamed.
        renameElement(huggingfaceml, namespace, XET_REMOTE_ENABLED, XET_ENABLED);
        renameElement(huggingfaceml, namespace, XET_REMOTE_ENABLED_EXPLICIT, XET_ENABLED_EXPLICIT);

        log.info("Finished converting Hugging Face ML XET configuration elements.");
    }

    private void renameElement(Element parent, Namespace namespace,
            String legacyName, String newName) {
        Element legacyElement = parent.getChild(legacyName, namespace);
        if (legacyElement == null) {
            return;
        }
        // The legacy value is discarded without comparison: with xetRemoteEnabled=true and
        // xetEnabled=false, the result is xetEnabled=false.
        if (parent.getChild(newName, namespace) != null) {
            // removeChild removes only the first child with that name, the same element getChild
            // returned above.
            parent.removeChild(legacyName, namespace);
            log.debug("Element '{}' already exists, removed legacy element '{}'.", newName, legacyName);
            return;
        }
        // Renaming in place keeps the element's namespace, attributes, text and position among its
        // siblings, so a rerun finds no legacy element and does nothing.
        legacyElement.setName(newName);
        log.debug("Renamed Hugging Face ML element '{}' to '{}'.", legacyName, newName);
    }
}
