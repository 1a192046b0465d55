/*
 * Registers one logger at info level for the retention package by passing its name and XML text to
 * the shared addLogger helper, using the root element's namespace.
 */
package org.talleto.version.v29;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

import static org.talleto.logging.converter.LogbackConverterUtils.addLogger;

/**
 * Adds a logger for target bundle retention
 *
 */
@Slf4j
public class TargetBundleRetentionLogConverter implements XmlConverter {
    public static final String LOGGER_NAME = "com.jfrog.retention";
    /**
     * The element is empty and has no <appender-ref>, so its events reach only the appenders
     * inherited through logback's default additivity.
     */
    private static final String LOGGER_CONTENT = "<logger name=\"" + LOGGER_NAME + "\" level=\"info\"/>";

    @Override
    public void convert(Document doc) {
        log.debug("Starting target bundle retention log conversion: adding logger for " + LOGGER_NAME);
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();
        addLogger(root, ns, LOGGER_NAME, LOGGER_CONTENT);
        log.debug("Completed log conversion for target bundle retention: added logger for " + LOGGER_NAME);
    }
}
