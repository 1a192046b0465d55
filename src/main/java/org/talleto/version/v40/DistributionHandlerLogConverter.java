/*
 * Replaces a logger in a logback document: it removes the com.jfrog.retention logger if present,
 * then adds an info-level logger for com.jfrog.distribution.handler. Both steps go through
 * LogbackConverterUtils on the root element and its namespace.
 */
package org.talleto.version.v40;

import lombok.extern.slf4j.Slf4j;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Converter to add logger for distribution-handler
 */
@Slf4j
public class DistributionHandlerLogConverter implements XmlConverter {

    protected static final String LOGGER_NAME = "com.jfrog.distribution.handler";
    /**
     * The logger sets only a level and has no appender-ref. Additivity is left at logback's
     * default of true, so its events go to ancestor loggers' appenders.
     */
    private static final String LOGGER_CONTENT = "<logger name=\"" + LOGGER_NAME + "\" level=\"info\"/>";

    @Override
    public void convert(Document logbackXmlDoc) {
        Element rootElement = logbackXmlDoc.getRootElement();
        Namespace nameSpace = rootElement.getNamespace();
        log.info("Starting distribution-handler log conversion: removing old logger {} if exists",
                "com.jfrog.retention");
        // The old logger name appears only as this literal and in the log call above it, not as a
        // constant.
        LogbackConverterUtils.removeLoggerIfExists(rootElement, nameSpace, "com.jfrog.retention");
        log.info("distribution-handler log conversion: adding logger for {}", LOGGER_NAME);
        LogbackConverterUtils.addLogger(rootElement, nameSpace, LOGGER_NAME, LOGGER_CONTENT);
        log.info("Completed log conversion for distribution-handler: added logger for {}", LOGGER_NAME);
    }
}
