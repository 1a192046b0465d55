/*
 * Strips the artifactLifecycleSettings section from a config document. It looks the element up as
 * a direct child of the root, in the root's namespace, and removes it only when it is found, so a
 * config without it passes through unchanged apart from the start and finish log lines.
 */
package org.talleto.version.converter.v3119;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoveArtifactLifecycleSettingsConverter implements XmlConverter {
    private static final Logger log = LoggerFactory.getLogger(RemoveArtifactLifecycleSettingsConverter.class);

    @Override
    public void convert(Document doc) {
        log.info("Started {}", getClass().getSimpleName());
        Element artifactLifecycleSettings = doc.getRootElement().getChild("artifactLifecycleSettings", doc.getRootElement().getNamespace());
        if (artifactLifecycleSettings != null) {
            doc.getRootElement().removeChild("artifactLifecycleSettings", doc.getRootElement().getNamespace());
            log.info("Successfully removed 'artifactLifecycleSettings'");
        }
        log.info("Finished {}", getClass().getSimpleName());
    }
}
