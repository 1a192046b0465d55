/*
 * Deletes the logger named org.talleto.webapp.main.StartArtifactoryProWithServices from a logback
 * configuration, if present. It passes the root element and its namespace to the shared removal
 * helper.
 */
package org.talleto.version.v23;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Removes the StartArtifactoryProWithServices logger in logback configurations
 *
 */
public class LogbackRemoveStartArtifactoryProWithServicesLogger implements XmlConverter{
    private static final Logger log = LoggerFactory.getLogger(LogbackRemoveStartArtifactoryProWithServicesLogger.class);
    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion --> Removing StartArtifactoryProWithServices logger.");

        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();

        // The Optional returned here is ignored because the removed element is not reused. The two
        // string pieces join into one fully qualified logger name.
        LogbackConverterUtils.removeLoggerIfExists(root, ns, "org.talleto.webapp.main" +
                ".StartArtifactoryProWithServices");

        log.debug("Logback conversion --> Remove StartArtifactoryProWithServices completed.");
    }
}
