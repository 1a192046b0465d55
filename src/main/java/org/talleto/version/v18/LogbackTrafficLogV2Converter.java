/*
 * Adds a traffic log appender and a dedicated logger to a logback configuration document. Both are
 * written as raw XML snippets and passed, together with the root element and its namespace, to
 * LogbackConverterUtils: the appender first, then the logger whose appender-ref points at it by
 * the name TRAFFIC_V2. The name constants must match the name attributes inside the snippets,
 * since the utilities receive both.
 */
package org.talleto.version.v18;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogbackTrafficLogV2Converter implements XmlConverter {
    private static final Logger log = LoggerFactory.getLogger(LogbackTrafficLogV2Converter.class);

    /**
     * Must equal the name attribute of the appender snippet and the ref in the logger snippet. The
     * snippet rolls every 900000 ms (15 minutes), also triggers at 1GB, and archives gzipped files
     * with indexes up to 150.
     */
    protected static final String APPENDER_NAME = "TRAFFIC_V2";
//using time interval based rolling
    private static final String APPENDER_CONTENT =
            "<appender name=\"TRAFFIC_V2\" class=\"org.talleto.traffic.TrafficTimeBasedRollingFileAppender\">\n" +
            "        <intervalMs>900000</intervalMs>\n" +
            "        <File>${log.dir}/artifactory-traffic-v2.log</File>\n" +
            "        <encoder>\n" +
            "            <pattern>%m%n</pattern>\n" +
            "        </encoder>\n" +
            "        <rollingPolicy class=\"org.jfrog.common.logging.logback.rolling.FixedWindowWithDateRollingPolicy\">\n" +
            "            <maxIndex>150</maxIndex>\n" +
            "            <FileNamePattern>${log.dir.archived}/artifactory-traffic-v2-%i.log.gz</FileNamePattern>\n" +
            "        </rollingPolicy>\n" +
            "        <triggeringPolicy class=\"ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy\">\n" +
            "            <MaxFileSize>1GB</MaxFileSize>\n" +
            "        </triggeringPolicy>\n" +
            "    </appender>";

    /**
     * Matches the name attribute in LOGGER_CONTENT. With additivity="false", logback sends this
     * logger's events only to TRAFFIC_V2 and not to the root's appenders.
     */
    protected static final String LOGGER_NAME = "org.talleto.traffic.v2.TrafficLoggerV2";
    private static final String LOGGER_CONTENT =
            "<logger name=\"org.talleto.traffic.v2.TrafficLoggerV2\" level=\"info\" additivity=\"false\">\n" +
            "        <appender-ref ref=\"TRAFFIC_V2\"/>\n" +
            "    </logger>\n";

    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion --> Adding traffic v2 logs.");
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();
        // The appender is added before the logger that refers to it by name.
        LogbackConverterUtils.addAppender(root, ns, APPENDER_NAME, APPENDER_CONTENT);
        LogbackConverterUtils.addLogger(root, ns, LOGGER_NAME, LOGGER_CONTENT);
        log.debug("Migration logs conversion completed.");
    }
}
