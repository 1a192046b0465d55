/*
 * Brings a logback configuration document up to date by registering four console appenders that
 * write JSON through a layout, then wiring each one to where its events come from. convert reads
 * the root element and its namespace once. For each appender it hands the name and prebuilt XML
 * text to the shared addAppender helper, then adds an <appender-ref> naming it. The access,
 * request and outbound request appenders are referenced from their named loggers, and the service
 * appender from the <root> element. A missing target logger is reported through logError and the
 * run moves on to the next appender.
 */
package org.talleto.version.v28;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.Text;

import static org.talleto.logging.converter.LogbackConverterUtils.addAppender;
import static org.talleto.logging.converter.LogbackConverterUtils.logError;

/**
 * Convert Console logs to ConsoleAppender layout
 */
@Slf4j
public class ConsoleLogsConverter implements XmlConverter {

    /**
     * Every appender text below uses this class, so all four write to the console; they differ
     * only in appender name and layout class.
     */
    protected static final String CONSOLE_CLASS = "ch.qos.logback.core.ConsoleAppender";

    protected static final String ACCESS_APPENDER = "ACCESS_STDOUT";
    /**
     * Loggers are found by exact, case-sensitive equality between their name attribute and these
     * *_LOGGER_NAME values.
     */
    protected static final String ACCESS_LOGGER_NAME = "org.talleto.security.AccessLogger";

    protected static final String SERVICE_APPENDER = "FILE_STDOUT";

    protected static final String REQUEST_APPENDER = "REQUEST_STDOUT";
    protected static final String REQUEST_LOGGER_NAME = "org.talleto.traffic.RequestLogger";

    protected static final String REQUEST_OUT_APPENDER = "REQUEST_OUT_STDOUT";
    protected static final String REQUEST_OUT_LOGGER_NAME = "org.talleto.traffic.OutboundRequestLogger";

    private static final String ACCESS_APPENDER_LAYOUT = "org.talleto.logging.layout.access.AccessJsonLayout";
    /**
     * Each *_CONTENT string follows one template: a ConsoleFilter filter and a
     * LayoutWrappingEncoder around the layout class from the matching *_LAYOUT constant, with the
     * text starting with a space before <appender.
     */
    private static final String ACCESS_APPENDER_CONTENT = " <appender name=\"" + ACCESS_APPENDER + "\" " +
            "class=\"" + CONSOLE_CLASS + "\">\n        <filter class=\"org.talleto.logging.filters.ConsoleFilter\"/>\n        " +
            "<encoder class=\"ch.qos.logback.core.encoder.LayoutWrappingEncoder\">\n            " +
            "<layout class=\"" + ACCESS_APPENDER_LAYOUT + "\">\n            </layout>\n        " +
            "</encoder>\n    </appender>";


    private static final String SERVICE_APPENDER_LAYOUT = "org.talleto.logging.layout.service.ServiceJsonLayout";
    private static final String SERVICE_APPENDER_CONTENT = " <appender name=\"" + SERVICE_APPENDER + "\" " +
            "class=\"" + CONSOLE_CLASS + "\">\n        <filter class=\"org.talleto.logging.filters.ConsoleFilter\"/>\n        " +
            "<encoder class=\"ch.qos.logback.core.encoder.LayoutWrappingEncoder\">\n            " +
            "<layout class=\"" + SERVICE_APPENDER_LAYOUT + "\">\n            </layout>\n        " +
            "</encoder>\n    </appender>";

    private static final String REQUEST_APPENDER_LAYOUT = "org.talleto.logging.layout.request.RequestJsonLayout";
    private static final String REQUEST_APPENDER_CONTENT = " <appender name=\"" + REQUEST_APPENDER + "\" " +
            "class=\"" + CONSOLE_CLASS + "\">\n        <filter class=\"org.talleto.logging.filters.ConsoleFilter\"/>\n        " +
            "<encoder class=\"ch.qos.logback.core.encoder.LayoutWrappingEncoder\">\n            " +
            "<layout class=\"" + REQUEST_APPENDER_LAYOUT + "\">\n            </layout>\n        " +
            "</encoder>\n    </appender>";


    private static final String REQUEST_OUT_APPENDER_LAYOUT = "org.talleto.logging.layout.request.OutboundRequestJsonLayout";
    private static final String REQUEST_OUT_APPENDER_CONTENT = " <appender name=\"" + REQUEST_OUT_APPENDER + "\" " +
            "class=\"" + CONSOLE_CLASS + "\">\n        <filter class=\"org.talleto.logging.filters.ConsoleFilter\"/>\n        " +
            "<encoder class=\"ch.qos.logback.core.encoder.LayoutWrappingEncoder\">\n            " +
            "<layout class=\"" + REQUEST_OUT_APPENDER_LAYOUT + "\">\n            </layout>\n        " +
            "</encoder>\n    </appender>";

    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion --> Console log appenders and loggers layout conversion");
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();
        //Update the ACCESS_STDOUT appender and logger
        addAppender(root, ns, ACCESS_APPENDER, ACCESS_APPENDER_CONTENT);
        addAppenderRefElement(root, ns, ACCESS_APPENDER, ACCESS_LOGGER_NAME);
        //Update FILE_STDOUT appender and add <appender-ref> to root level
        addAppender(root, ns, SERVICE_APPENDER, SERVICE_APPENDER_CONTENT);
        // The service appender is referenced from <root> rather than from one logger. getChild
        // returns null when there is no <root> child, and because this call sits outside any try,
        // convert then throws NullPointerException.
        root.getChild("root").addContent(getAppenderRefElement(ns, SERVICE_APPENDER));
        //Update REQUEST_STDOUT appender and logger
        addAppender(root, ns, REQUEST_APPENDER, REQUEST_APPENDER_CONTENT);
        addAppenderRefElement(root, ns, REQUEST_APPENDER, REQUEST_LOGGER_NAME);
        //Update REQUEST_OUT_STDOUT appender and logger
        addAppender(root, ns, REQUEST_OUT_APPENDER, REQUEST_OUT_APPENDER_CONTENT);
        addAppenderRefElement(root, ns, REQUEST_OUT_APPENDER, REQUEST_OUT_LOGGER_NAME);
        log.debug("Console log appenders and loggers conversion completed.");
    }

    /**
     * Builds the reference followed by a newline Text node, so each added <appender-ref> ends with
     * a line break when the document is written out. A new element is created on every call, since
     * a JDOM element can belong to only one parent.
     */
    private List<Content> getAppenderRefElement(Namespace ns, String appenderName) {
        return List.of(new Element("appender-ref", ns).setAttribute("ref", appenderName),
                new Text("\n"));
    }

    private void addAppenderRefElement(Element root, Namespace ns, String appenderName, String loggerName) {
        // Any exception during lookup or insertion is caught and passed to logError with the
        // appender name. This includes a NullPointerException from a <logger> with no name
        // attribute that is checked before the match. The document is then left without that
        // reference, but convert carries on.
        try {
            Element logger = root.getChildren("logger")
                    .stream()
                    .filter(curr -> curr.getAttributeValue("name").equals(loggerName))
                    .findFirst()
                    .orElse(null);
            // A missing logger is reported through logError in the same way as a thrown error, and
            // nothing is added.
            if (logger == null) {
                logError(new Exception("The requested logger: " + loggerName + ", doesn't exist"), appenderName);
                return;
            }
            logger.addContent(getAppenderRefElement(ns, appenderName));
        } catch (Exception e) {
            logError(e, appenderName);
        }
    }
}
