/*
 * Adds two metrics appenders and their loggers to a logback configuration, built from fixed XML
 * snippets held as strings. Each appender writes to its own file under ${log.dir}. At 25MB it
 * rolls into gzipped archives under ${log.dir.archived}, named with an index, and prints only the
 * message and a line separator. Each logger has level info, additivity off and an appender-ref
 * naming its matching appender. The events pair is added before the plain metrics pair.
 */
package org.talleto.version.v215;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Add the current set of supported metrics logs to artifactory-logback.
 *
 */
public class LogbackMetricsLogsConverter implements XmlConverter {
    private static final Logger log = LoggerFactory.getLogger(LogbackMetricsLogsConverter.class);
    /**
     * These two names match the ones the v20 order converter removes and re-adds.
     */
    protected static final String METRICS_APPENDER_NAME = "METRICS-APPENDER";
    protected static final String METRICS_LOGGER_NAME = "METRICS";
    protected static final String METRICS_EVENTS_APPENDER_NAME = "METRICS-EVENTS-APPENDER";
    protected static final String METRICS_EVENTS_LOGGER_NAME = "METRICS_EVENTS";
    /**
     * The appender's name attribute is built from METRICS_APPENDER_NAME, the same constant the
     * metrics logger's appender-ref uses, so the two stay linked if the name changes.
     */
    private final String METRICS_APPENDER_CONTENT =
            " <appender name=\"" + METRICS_APPENDER_NAME + "\" class=\"ch.qos.logback.core.rolling.RollingFileAppender\">\n" +
            "        <File>${log.dir}/artifactory-metrics.log</File>\n" +
            "        <rollingPolicy class=\"org.jfrog.common.logging.logback.rolling.FixedWindowWithDateRollingPolicy\">\n" +
            "            <FileNamePattern>${log.dir.archived}/artifactory-metrics.%i.log.gz</FileNamePattern>\n" +
            "        </rollingPolicy>\n" +
            "        <triggeringPolicy class=\"ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy\">\n" +
            "            <MaxFileSize>25MB</MaxFileSize>\n" +
            "        </triggeringPolicy>\n" +
            "        <encoder class=\"ch.qos.logback.core.encoder.LayoutWrappingEncoder\">\n" +
            "            <layout class=\"org.jfrog.common.logging.logback.layout.BackTracePatternLayout\">\n" +
            "                <pattern>%m%n</pattern>\n" +
            "            </layout>\n" +
            "        </encoder>\n" +
            "    </appender>";
    /**
     * Same structure as the metrics appender, but with its own file and archive pattern, so the
     * two logs roll independently.
     */
    private final String METRICS_EVENTS_APPENDER_CONTENT =
            " <appender name=\"" + METRICS_EVENTS_APPENDER_NAME + "\" class=\"ch.qos.logback.core.rolling.RollingFileAppender\">\n" +
            "        <File>${log.dir}/artifactory-metrics_events.log</File>\n" +
            "        <rollingPolicy class=\"org.jfrog.common.logging.logback.rolling.FixedWindowWithDateRollingPolicy\">\n" +
            "            <FileNamePattern>${log.dir.archived}/artifactory-metrics_events.%i.log.gz</FileNamePattern>\n" +
            "        </rollingPolicy>\n" +
            "        <triggeringPolicy class=\"ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy\">\n" +
            "            <MaxFileSize>25MB</MaxFileSize>\n" +
            "        </triggeringPolicy>\n" +
            "        <encoder class=\"ch.qos.logback.core.encoder.LayoutWrappingEncoder\">\n" +
            "            <layout class=\"org.jfrog.common.logging.logback.layout.BackTracePatternLayout\">\n" +
            "                <pattern>%m%n</pattern>\n" +
            "            </layout>\n" +
            "        </encoder>\n" +
            "    </appender>";
    /**
     * With additivity="false", metrics entries go only to the referenced appender and not also to
     * appenders of ancestor loggers such as root.
     */
    private final String METRICS_LOGGER_CONTENT =
            "    <logger name=\"" + METRICS_LOGGER_NAME + "\" additivity=\"false\">\n" +
            "        <level value=\"info\"/>\n" +
            "        <appender-ref ref=\"" + METRICS_APPENDER_NAME + "\"/>\n" +
            "    </logger>";
    /**
     * The logger name uses an underscore while its appender name uses hyphens; the appender-ref
     * links them through METRICS_EVENTS_APPENDER_NAME, not by any shared spelling.
     */
    private final String METRICS_EVENTS_LOGGER_CONTENT =
            "    <logger name=\"" + METRICS_EVENTS_LOGGER_NAME + "\" additivity=\"false\">\n" +
            "        <level value=\"info\"/>\n" +
            "        <appender-ref ref=\"" + METRICS_EVENTS_APPENDER_NAME + "\"/>\n" +
            "    </logger>";

    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion --> Adding metrics logs.");

        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();

        // Each appender is added before the logger whose appender-ref names it. The name is passed
        // alongside each snippet, together with the root's namespace.
        LogbackConverterUtils.addAppender(root, ns, METRICS_EVENTS_APPENDER_NAME, METRICS_EVENTS_APPENDER_CONTENT);
        LogbackConverterUtils.addLogger(root, ns, METRICS_EVENTS_LOGGER_NAME, METRICS_EVENTS_LOGGER_CONTENT);

        LogbackConverterUtils.addAppender(root, ns, METRICS_APPENDER_NAME, METRICS_APPENDER_CONTENT);
        LogbackConverterUtils.addLogger(root, ns, METRICS_LOGGER_NAME, METRICS_LOGGER_CONTENT);

        log.debug("Migration logs conversion completed.");

    }
}
