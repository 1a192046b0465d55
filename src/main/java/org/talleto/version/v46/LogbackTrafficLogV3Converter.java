/*
 * Adds a TRAFFIC_V3 file appender and a logger that writes only to it into a logback document.
 * convert passes the root, its namespace and the two fixed XML snippets to LogbackConverterUtils,
 * appender first. The snippets are plain text blocks, not formatted, so the names inside them are
 * written out by hand and must stay equal to APPENDER_NAME and LOGGER_NAME.
 */
package org.talleto.version.v46;

import lombok.extern.slf4j.Slf4j;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

@Slf4j
public class LogbackTrafficLogV3Converter implements XmlConverter {

    protected static final String APPENDER_NAME = "TRAFFIC_V3";

    /**
     * Because the block is not formatted, %m%n and %i reach logback unchanged as the
     * message-plus-newline pattern and the archive index; archives keep up to 500 indexes, carry
     * no .gz suffix, and the 900000 ms interval is 15 minutes.
     */
    private static final String APPENDER_CONTENT =
            """
                <appender name="TRAFFIC_V3" class="org.talleto.traffic.TrafficTimeBasedRollingFileAppender">
                        <intervalMs>900000</intervalMs>
                        <File>${log.dir}/artifactory-traffic-v3.log</File>
                        <encoder>
                            <pattern>%m%n</pattern>
                        </encoder>
                        <rollingPolicy class="org.jfrog.common.logging.logback.rolling.FixedWindowWithDateRollingPolicy">
                            <maxIndex>500</maxIndex>
                            <FileNamePattern>${log.dir.archived}/artifactory-traffic-v3-%i.log</FileNamePattern>
                        </rollingPolicy>
                        <triggeringPolicy class="ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy">
                            <MaxFileSize>100MB</MaxFileSize>
                        </triggeringPolicy>
                    </appender>""";

    protected static final String LOGGER_NAME = "org.talleto.traffic.v3.TrafficLoggerV3";

    /**
     * additivity false stops these lines from also reaching ancestor loggers' appenders.
     */
    private static final String LOGGER_CONTENT = """
            <logger name="org.talleto.traffic.v3.TrafficLoggerV3" level="info" additivity="false">
                    <appender-ref ref="TRAFFIC_V3"/>
                </logger>
            """;

    @Override
    public void convert(Document doc) {
        //add the TraffiLogger component into logback.xml under the configuration root.
        log.info("Starting logback conversion --> Adding Traffic_V3 logs.");
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();
        LogbackConverterUtils.addAppender(root, ns, APPENDER_NAME, APPENDER_CONTENT);
        LogbackConverterUtils.addLogger(root, ns, LOGGER_NAME, LOGGER_CONTENT);
        log.info("Migration logs conversion of Traffic_V3 logs completed.");

    }
}
