/*
 * Reorders the metrics appender and metrics logger in a logback configuration. It takes both out
 * of the root element, then adds back whichever were found, the appender first and the logger
 * second. The document is changed in place, and an element that was absent is not added.
 */
package org.talleto.version.v20;

import java.util.Optional;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogbackMetricLogAppenderOrderConverter implements XmlConverter {

    private static final Logger log = LoggerFactory.getLogger(LogbackMetricLogAppenderOrderConverter.class);
    protected static final String APPENDER_NAME = "METRICS-APPENDER";
    protected static final String LOGGER_NAME = "METRICS";

    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion --> Fixing appender logger order for metric log.");
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();
        // Both elements are removed before either is re-added, so neither re-add sees the other
        // still in the tree.
        Optional<Element> appender = LogbackConverterUtils.removeAppenderIfExists(root, ns, APPENDER_NAME);
        Optional<Element> logger = LogbackConverterUtils.removeLoggerIfExists(root, ns, LOGGER_NAME);

        // ifPresent skips the re-add when the removal found nothing, so a config without these
        // entries comes out unchanged.
        appender.ifPresent(element -> LogbackConverterUtils.addAppender(root, ns, APPENDER_NAME, element));
        logger.ifPresent(element -> LogbackConverterUtils.addLogger(root, ns, LOGGER_NAME, element));

        log.debug("Metric appender logger order conversion completed.");
    }
}
