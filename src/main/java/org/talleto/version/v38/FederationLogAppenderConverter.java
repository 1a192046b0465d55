/*
 * Adds federation logging to a logback document: a rolling-file appender, a console appender, and
 * two loggers that send events to both appenders. Each piece is passed to LogbackConverterUtils as
 * a name plus an XML string. The appenders are added before the loggers, and the loggers refer to
 * them by APPENDER_NAME and STDOUT_APPENDER_NAME. No state is kept between calls.
 */
package org.talleto.version.v38;

import lombok.extern.slf4j.Slf4j;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

@Slf4j
public class FederationLogAppenderConverter implements XmlConverter {
    /**
     * These names are shared between the appender XML and the appender-ref entries of both
     * loggers, so renaming one here keeps them consistent.
     */
    static final String APPENDER_NAME = "FEDERATION-APPENDER";
    static final String STDOUT_APPENDER_NAME = "FEDERATION_STDOUT";
    static final String FEDERATION_LOGGER_PACKAGE = "org.talleto.addon.federated";
    static final String MIRROR_LOGGER_PACKAGE = "org.talleto.addon.mirror.internal";

    /**
     * Only the first line goes through String.format, with %n as the platform line separator. The
     * concatenated lines after it never pass through a formatter, so %i, %-5p, %m and the other
     * logback pattern tokens stay literal. Moving them into the format string would make
     * String.format try to read them as its own specifiers.
     */
    private static final String APPENDER_CONTENT = String.format("<appender name=\"%s\" class=\"ch.qos.logback.core.rolling.RollingFileAppender\">%n", APPENDER_NAME) +
            "                <File>${log.dir}/artifactory-service-federation.log</File>\n" +
            "                <rollingPolicy class=\"org.jfrog.common.logging.logback.rolling.FixedWindowWithDateRollingPolicy\">\n" +
            "                    <FileNamePattern>${log.dir.archived}/artifactory-service-federation.%i.log.gz</FileNamePattern>\n" +
            "                    <compressLatest>true</compressLatest>\n" +
            "                </rollingPolicy>\n" +
            "                <triggeringPolicy class=\"org.jfrog.common.logging.logback.triggering.SizeAndIntervalTriggeringPolicy\">\n" +
            "                    <MaxFileSize>25MB</MaxFileSize>\n" +
            "                </triggeringPolicy>\n" +
            "                <encoder class=\"ch.qos.logback.core.encoder.LayoutWrappingEncoder\">\n" +
            "                    <layout class=\"org.jfrog.common.logging.logback.layout.BackTracePatternLayout\">\n" +
            "                        <pattern>%date{yyyy-MM-dd'T'HH:mm:ss.SSS, UTC}Z [jfrt ] [%-5p] [%-16X{uber-trace-id}] [%-30.30(%c{3}:%L)] [%-20.20thread] - %m%n%ex{full, THROTTLE_EXCEPTIONS_NO_METRICS}</pattern>\n" +
            "                    </layout>\n" +
            "                </encoder>\n" +
            "            </appender>";

    /**
     * The text block contains one specifier, %s, which becomes FEDERATION_STDOUT. The filter and
     * JSON layout classes are written out as literal names.
     */
    private static final String STDOUT_APPENDER_CONTENT = String.format("""
                <appender name="%s" class="ch.qos.logback.core.ConsoleAppender">
                    <filter class="org.talleto.logging.filters.ConsoleJsonFormatFilter"/>
                    <encoder class="ch.qos.logback.core.encoder.LayoutWrappingEncoder">
                        <layout class="org.talleto.logging.layout.federation.ServiceFederationJsonLayout">
                        </layout>
                    </encoder>
                </appender>
            """, STDOUT_APPENDER_NAME);

    /**
     * The three %s fill in order as logger name, file appender, console appender. With
     * additivity="false", logback does not pass these events on to ancestor loggers' appenders, so
     * they reach only the two federation appenders.
     */
    private static final String FEDERATION_LOGGER_CONTENT = String.format("""
            <logger name="%s" additivity="false" level="INFO">
                <appender-ref ref="%s"/>
                <appender-ref ref="%s"/>
            </logger>
            """, FEDERATION_LOGGER_PACKAGE, APPENDER_NAME, STDOUT_APPENDER_NAME);

    /**
     * Same shape as the federation logger, but for the mirror package, and routed to the same two
     * appenders.
     */
    private static final String MIRROR_LOGGER_CONTENT = String.format("""
            <logger name="%s" additivity="false" level="INFO">
                <appender-ref ref="%s"/>
                <appender-ref ref="%s"/>
            </logger>
            """, MIRROR_LOGGER_PACKAGE, APPENDER_NAME, STDOUT_APPENDER_NAME);

    @Override
    public void convert(Document logbackXmlDoc) {
        log.debug("Starting logback conversion: adding federation logs (artifactory-service-federation.log).");
        Element rootElement = logbackXmlDoc.getRootElement();
        // Every helper call receives the root element and its namespace, so all four additions are
        // made against the same root.
        Namespace nameSpace = rootElement.getNamespace();

        LogbackConverterUtils.addAppender(rootElement, nameSpace, APPENDER_NAME, APPENDER_CONTENT);
        LogbackConverterUtils.addAppender(rootElement, nameSpace, STDOUT_APPENDER_NAME, STDOUT_APPENDER_CONTENT);

        LogbackConverterUtils.addLogger(rootElement, nameSpace, FEDERATION_LOGGER_PACKAGE, FEDERATION_LOGGER_CONTENT);
        LogbackConverterUtils.addLogger(rootElement, nameSpace, MIRROR_LOGGER_PACKAGE, MIRROR_LOGGER_CONTENT);

        log.debug("Logback conversion completed: federation logs was added successfully.");
    }
}
