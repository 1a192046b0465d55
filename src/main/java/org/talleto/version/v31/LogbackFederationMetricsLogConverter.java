/*
 * Adds two file-based logs for federation metrics to a logback document: a metrics log and an
 * events log. Each is made of an appender plus a logger that points only at it. convert hands each
 * appender's name and XML text to addAppender, then the matching logger's name and text to
 * addLogger, passing the root element's namespace each time. Within each pair, the appender is
 * registered before the logger whose <appender-ref> names it.
 */
package org.talleto.version.v31;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;

import static org.talleto.logging.converter.LogbackConverterUtils.addAppender;
import static org.talleto.logging.converter.LogbackConverterUtils.addLogger;

/**
 * Configure log appenders for federation metrics logs :
 * - artifactory-federation-metrics.log
 * - artifactory-federation-metrics_events.log
 *
 */
@Slf4j
public class LogbackFederationMetricsLogConverter implements XmlConverter {

    /**
     * The logger XML below embeds these appender names in <appender-ref ref=...>, so renaming an
     * appender constant also renames the reference that points to it.
     */
    static final String APPENDER_NAME = "FEDERATION-METRICS-APPENDER";
    static final String EVENTS_APPENDER_NAME = "FEDERATION-METRICS-EVENTS-APPENDER";
    static final String LOGGER_NAME = "FEDERATION_METRICS";
    static final String EVENTS_LOGGER_NAME = "FEDERATION_METRICS_EVENTS";

    /**
     * Metrics appender: a MetricTimeBasedRollingFileAppender writing under ${log.dir}, with
     * intervalMs 900000, which is 900000 / 60000 = 15 minutes. It rolls at 1GB into gzipped
     * archives numbered by %i under ${log.dir.archived}, with maxIndex 150. Each message is
     * printed followed by a newline (%m%n).
     */
    private static final String APPENDER_CONTENT = "<appender name=\"" + APPENDER_NAME + "\" " +
            "class=\"org.jfrog.metrics.MetricTimeBasedRollingFileAppender\">\n" +
            "        <File>${log.dir}/artifactory-federation-metrics.log</File>\n" +
            "        <intervalMs>900000</intervalMs>\n" +
            "        <rollingPolicy class=\"org.jfrog.common.logging.logback.rolling.FixedWindowWithDateRollingPolicy\">\n"
            +
            "            <maxIndex>150</maxIndex>\n" +
            "            <FileNamePattern>${log.dir.archived}/artifactory-federation-metrics" +
            ".%i.log.gz</FileNamePattern>\n" +
            "            <compressLatest>true</compressLatest>\n" +
            "        </rollingPolicy>\n" +
            "        <triggeringPolicy class=\"ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy\">\n" +
            "            <MaxFileSize>1GB</MaxFileSize>\n" +
            "        </triggeringPolicy>\n" +
            "        <encoder class=\"ch.qos.logback.core.encoder.LayoutWrappingEncoder\">\n" +
            "            <layout class=\"org.jfrog.common.logging.logback.layout.BackTracePatternLayout\">\n" +
            "                <pattern>%m%n</pattern>\n" +
            "            </layout>\n" +
            "        </encoder>\n" +
            "    </appender>\n";

    /**
     * Events appender: a standard RollingFileAppender using the same rolling policy class and
     * layout, but with a 25MB size trigger, and no maxIndex element is set here.
     */
    private static final String EVENTS_APPENDER_CONTENT = "<appender name=\"" + EVENTS_APPENDER_NAME + "\" " +
            "class=\"ch.qos.logback.core.rolling.RollingFileAppender\">\n" +
            "        <File>${log.dir}/artifactory-federation-metrics_events.log</File>\n" +
            "        <rollingPolicy class=\"org.jfrog.common.logging.logback.rolling.FixedWindowWithDateRollingPolicy\">\n"
            +
            "    <FileNamePattern>${log.dir.archived}/artifactory-federation-metrics_events" +
            ".%i.log.gz</FileNamePattern>\n" +
            "            <compressLatest>true</compressLatest>\n" +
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
     * additivity="false" keeps these events out of ancestor appenders, such as those on <root>.
     * They therefore reach only the named appender, at INFO level and above.
     */
    private static final String LOGGER_CONTENT = "<logger name=\"" + LOGGER_NAME + "\" additivity=\"false\" " +
            "level=\"INFO\">\n" +
            "        <appender-ref ref=\"" + APPENDER_NAME + "\"/>\n" +
            "    </logger>\n";

    private static final String EVENTS_LOGGER_CONTENT =
            "<logger name=\"" + EVENTS_LOGGER_NAME + "\" additivity=\"false\" level=\"INFO\">\n" +
            "        <appender-ref ref=\"" + EVENTS_APPENDER_NAME + "\"/>\n" +
            "    </logger>\n";

    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion: adding federation metrics logs " +
                "(artifactory-federation-metrics.log, artifactory-federation-metrics_events.log).");

        Element root = doc.getRootElement();

        addAppender(root, root.getNamespace(), APPENDER_NAME, APPENDER_CONTENT);
        addLogger(root, root.getNamespace(), LOGGER_NAME, LOGGER_CONTENT);

        addAppender(root, root.getNamespace(), EVENTS_APPENDER_NAME, EVENTS_APPENDER_CONTENT);
        addLogger(root, root.getNamespace(), EVENTS_LOGGER_NAME, EVENTS_LOGGER_CONTENT);

        log.debug("Logback conversion completed: federation metrics logs was added successfully.");
    }
}
