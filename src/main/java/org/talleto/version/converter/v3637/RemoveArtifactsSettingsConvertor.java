/*
 * Deletes the artifactsSettings element directly under the root of the configuration document when
 * one exists, using the root's namespace, and logs the start, the removal and the finish.
 */
package org.talleto.version.converter.v3637;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Removing artifacts setting configuration
 */
@Slf4j
public class RemoveArtifactsSettingsConvertor implements XmlConverter {

    private static final String ARTIFACTS_SETTINGS = "artifactsSettings";

    @Override
    public void convert(Document doc) {
        log.info("Started remove artifacts setting convertor.");
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();
        // The lookup only decides whether to remove; JDOM's removeChild then drops just the first
        // matching child, so any further artifactsSettings siblings remain.
        Element artifactsSettings = root.getChild(ARTIFACTS_SETTINGS, ns);
        if (artifactsSettings != null) {
            root.removeChild(ARTIFACTS_SETTINGS, ns);
            log.info("Successfully removed artifacts settings");
        }
        log.info("Finished remove artifacts setting convertor.");
    }
}
