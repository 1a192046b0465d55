/*
 * Adjusts console appender filters in a logback document in two ways. The plain CONSOLE appender
 * gets an extra ConsoleStandardFormatFilter filter through addFilterToAppender. The four JSON
 * console appenders have the same names that ConsoleLogsConverter sets up with a ConsoleFilter,
 * and for each of them replaceAppenderFilterClass is asked to swap ConsoleFilter for
 * ConsoleJsonFormatFilter. All five calls share the root element and its namespace.
 */
package org.talleto.version.v30;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

import static org.talleto.logging.converter.LogbackConverterUtils.addFilterToAppender;
import static org.talleto.logging.converter.LogbackConverterUtils.replaceAppenderFilterClass;

/**
 * Convert Console Appenders filters
 */
@Slf4j
public class ConsoleLogsFilterConverter implements XmlConverter {

    protected static final String CONSOLE_FILTER_CLASS = "org.talleto.logging.filters.ConsoleFilter";

    protected static final String CONSOLE_JSON_FORMAT_FILTER_CLASS = "org.talleto.logging.filters.ConsoleJsonFormatFilter";

    protected static final String CONSOLE_APPENDER = "CONSOLE";

    protected static final String ACCESS_APPENDER = "ACCESS_STDOUT";

    protected static final String SERVICE_APPENDER = "FILE_STDOUT";

    protected static final String REQUEST_APPENDER = "REQUEST_STDOUT";

    protected static final String REQUEST_OUT_APPENDER = "REQUEST_OUT_STDOUT";

    /**
     * This filter is passed as raw XML text, whereas the replacement calls below take the old and
     * new filter class names.
     */
    private static final String STANDARD_FORMAT_FILTER_CONTENT = "<filter class=" +
            "\"org.talleto.logging.filters.ConsoleStandardFormatFilter\"/>";

    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion --> Console log filters");

        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();

        // Add standard format filter to CONSOLE appender
        addFilterToAppender(root, ns, CONSOLE_APPENDER, STANDARD_FORMAT_FILTER_CONTENT);

        // Update the JSON console appenders to use ConsoleJsonFormatFilter
        replaceAppenderFilterClass(root, ns, ACCESS_APPENDER, CONSOLE_FILTER_CLASS, CONSOLE_JSON_FORMAT_FILTER_CLASS);
        // The same old/new class pair is applied to every JSON appender; only the appender name
        // changes between calls.
        replaceAppenderFilterClass(root, ns, SERVICE_APPENDER, CONSOLE_FILTER_CLASS, CONSOLE_JSON_FORMAT_FILTER_CLASS);
        replaceAppenderFilterClass(root, ns, REQUEST_APPENDER, CONSOLE_FILTER_CLASS, CONSOLE_JSON_FORMAT_FILTER_CLASS);
        replaceAppenderFilterClass(root, ns, REQUEST_OUT_APPENDER, CONSOLE_FILTER_CLASS,
                CONSOLE_JSON_FORMAT_FILTER_CLASS);

        log.debug("Console log filter conversion has been completed.");
    }
}
