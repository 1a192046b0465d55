/*
 * Adds a rolling file appender named SHADOW to a Logback configuration document, plus a logger for
 * org.talleto.shadow.ShadowRequestService that writes only to it. convert adds the appender before
 * the logger, so the logger's appender-ref names an appender present in the document. The pattern
 * written here is the exact string that ShadowLogsConverterFix searches for as CURRENT_PATTERN, so
 * editing it here changes what that converter matches.
 */
package org.talleto.version.v35;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShadowLogsConverter implements XmlConverter {
    private static final Logger log = LoggerFactory.getLogger(ShadowLogsConverter.class);

    protected static final String SHADOW_APPENDER_NAME = "SHADOW";
    protected static final String SHADOW_LOGGER_NAME = "org.talleto.shadow.ShadowRequestService";

    /**
     * Rolls the shadow log at 10MB into gzipped numbered archives. Each line carries a UTC
     * timestamp, the level wrapped in %highlight, a trace id from the MDC, the logger name and
     * line, and the thread.
     */
    private static final String SHADOW_APPENDER_CONTENT = " <appender name=\"SHADOW\" class=\"ch.qos.logback.core.rolling.RollingFileAppender\">\n" +
            "        <File>${log.dir}/artifactory-shadow.log</File>\n" +
            "        <encoder class=\"ch.qos.logback.core.encoder.LayoutWrappingEncoder\">\n" +
            "            <layout class=\"org.jfrog.common.logging.logback.layout.BackTracePatternLayout\">\n" +
            "                <pattern>%date{yyyy-MM-dd'T'HH:mm:ss.SSS, UTC}Z [jfrt ] %highlight([%-5p]) [%-16X{uber-trace-id}] [%-30.30(%c{3}:%L)] [%-20.20thread] - %m%n</pattern>\n" +
            "            </layout>\n" +
            "        </encoder>\n" +
            "        <rollingPolicy class=\"org.jfrog.common.logging.logback.rolling.FixedWindowWithDateRollingPolicy\">\n" +
            "            <FileNamePattern>${log.dir.archived}/artifactory-shadow.%i.log.gz</FileNamePattern>\n" +
            "            <compressLatest>true</compressLatest>\n" +
            "        </rollingPolicy>\n" +
            "        <triggeringPolicy class=\"ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy\">\n" +
            "            <MaxFileSize>10MB</MaxFileSize>\n" +
            "        </triggeringPolicy>\n" +
            "    </appender>";

    /**
     * Unlike the attribute form used in the other converters, the level is set by a nested level
     * element. additivity=false sends these events only to SHADOW.
     */
    private static final String SHADOW_LOGGER_CONTENT = "    <logger name=\"org.talleto.shadow.ShadowRequestService\" additivity=\"false\">\n" +
            "        <level value=\"info\"/>\n" +
            "        <appender-ref ref=\"SHADOW\"/>\n" +
            "    </logger>";

    @Override
    public void convert(Document doc) {
        log.info("Starting logback conversion --> Adding shadow logs.");
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();

        LogbackConverterUtils.addAppender(root, ns, SHADOW_APPENDER_NAME, SHADOW_APPENDER_CONTENT);
        LogbackConverterUtils.addLogger(root, ns, SHADOW_LOGGER_NAME, SHADOW_LOGGER_CONTENT);
        log.info("Migration logs conversion completed.");
    }
}
