/*
 * Adds an outbound-request log to a Logback configuration document: a size-rolled file appender
 * named REQUEST_OUT and a non-additive logger that sends its events only to that appender. Both
 * pieces are fixed XML text built once in static fields. convert hands them, with the document
 * root and the root's namespace, to LogbackConverterUtils, passing the appender before the logger
 * that refers to it by name.
 */
package org.talleto.version.v24;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogbackOutboundRequestLogConverter implements XmlConverter {

    private static final Logger log = LoggerFactory.getLogger(LogbackOutboundRequestLogConverter.class);

    /**
     * Used both as the appender's name attribute and as the logger's appender-ref, so changing it
     * here keeps the two in step.
     */
    protected static final String APPENDER_NAME = "REQUEST_OUT";
    protected static final String LOGGER_NAME = "org.talleto.traffic.OutboundRequestLogger";

    /**
     * Writes to ${log.dir}/artifactory-request-out.log and rolls into numbered gzipped archives
     * under ${log.dir.archived} once the file reaches 25MB; the %m%n pattern writes only the
     * message and a newline.
     */
    private static final String APPENDER_CONTENT = "<appender name=\"" + APPENDER_NAME + "\" " +
            "class=\"ch.qos.logback.core.rolling.RollingFileAppender\">\n        " +
            "<File>${log.dir}/artifactory-request-out.log</File>\n        " +
            "<encoder>\n            <pattern>%m%n</pattern>\n        </encoder>\n        " +
            "<rollingPolicy class=\"org.jfrog.common.logging.logback.rolling.FixedWindowWithDateRollingPolicy\">\n" +
            "            <FileNamePattern>${log.dir.archived}/artifactory-request-out.%i.log.gz</FileNamePattern>\n" +
            "            <compressLatest>true</compressLatest>\n" +
            "        </rollingPolicy>\n        " +
            "<triggeringPolicy class=\"ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy\">\n" +
            "            <MaxFileSize>25MB</MaxFileSize>\n        " +
            "</triggeringPolicy>\n" +
            "    </appender>";

    /**
     * additivity="false" keeps these events from also reaching the appenders of ancestor loggers
     * such as the root logger.
     */
    private static final String LOGGER_CONTENT = "<logger name=\"" + LOGGER_NAME + "\" level=\"info\" " +
            "additivity=\"false\">\n" +
            "        <appender-ref ref=\"" + APPENDER_NAME + "\"/>\n" +
            "    </logger>\n";


    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion: adding outbound request log (artifactory-request-out.log).");

        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();

        LogbackConverterUtils.addAppender(root, ns, APPENDER_NAME, APPENDER_CONTENT);
        LogbackConverterUtils.addLogger(root, ns, LOGGER_NAME, LOGGER_CONTENT);

        log.debug("Logback conversion completed: outbound request log was added successfully.");
    }
}
