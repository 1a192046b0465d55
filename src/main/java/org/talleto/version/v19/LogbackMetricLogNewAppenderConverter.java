/*
 * Replaces the METRICS-APPENDER appender in a logback configuration document. convert removes any
 * existing appender of that name through LogbackConverterUtils and then adds the definition from
 * the snippet, without adding or changing loggers. The new appender writes
 * artifactory-metrics.log, rolls every 900000 ms (15 minutes) or at 1GB, keeps gzipped archives
 * with indexes up to 150, and formats messages through a layout-wrapping encoder.
 */
package org.talleto.version.v19;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogbackMetricLogNewAppenderConverter implements XmlConverter {
    private static final Logger log = LoggerFactory.getLogger(LogbackMetricLogNewAppenderConverter.class);

    /**
     * Used both to find the appender to remove and to add the new one, so it must equal the name
     * attribute in APPENDER_CONTENT.
     */
    protected static final String APPENDER_NAME = "METRICS-APPENDER";

    private static final String APPENDER_CONTENT = "<appender name=\"METRICS-APPENDER\" class=\"org.jfrog.metrics.MetricTimeBasedRollingFileAppender\">\n" +
            "        <File>${log.dir}/artifactory-metrics.log</File>\n" +
            "        <intervalMs>900000</intervalMs>\n" +
            "        <rollingPolicy class=\"org.jfrog.common.logging.logback.rolling.FixedWindowWithDateRollingPolicy\">\n" +
            "            <maxIndex>150</maxIndex>\n" +
            "            <FileNamePattern>${log.dir.archived}/artifactory-metrics.%i.log.gz</FileNamePattern>\n" +
            "        </rollingPolicy>\n" +
            "        <triggeringPolicy class=\"ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy\">\n" +
            "            <MaxFileSize>1GB</MaxFileSize>\n" +
            "        </triggeringPolicy>\n" +
            "        <encoder class=\"ch.qos.logback.core.encoder.LayoutWrappingEncoder\">\n" +
            "            <layout class=\"org.jfrog.common.logging.logback.layout.BackTracePatternLayout\">\n" +
            "                <pattern>%m%n</pattern>\n" +
            "            </layout>\n" +
            "        </encoder>\n" +
            "    </appender>";

    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion --> Replace appender for metric log.");
        Element root = doc.getRootElement();
        // Both the removal and the addition work against the root element in this namespace.
        Namespace ns = root.getNamespace();
        // Remove the old appender if exist
        LogbackConverterUtils.removeAppenderIfExists(root, ns, APPENDER_NAME);
        // Add the new appender only; no logger is added
        LogbackConverterUtils.addAppender(root, ns, APPENDER_NAME, APPENDER_CONTENT);
        log.debug("Migration logs conversion completed.");
    }
}
