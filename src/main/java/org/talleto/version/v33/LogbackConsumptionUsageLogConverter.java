/*
 * Adds a dedicated appender and logger for consumption usage events to a Logback configuration
 * document. convert takes the root element and its namespace, then adds the appender snippet first
 * and the logger snippet second through LogbackConverterUtils, so the logger's appender-ref names
 * an appender already in the document. Only the name CONSUMPTION-USAGE-APPENDER joins the two
 * snippets, and it is repeated in both strings and in APPENDER_NAME.
 */
package org.talleto.version.v33;

import lombok.extern.slf4j.Slf4j;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Add support for new logs created from consumption usage events.
 */
@Slf4j
public class LogbackConsumptionUsageLogConverter implements XmlConverter {

    static final String APPENDER_NAME = "CONSUMPTION-USAGE-APPENDER";
    static final String LOGGER_NAME = "CONSUMPTION_USAGE";

    /**
     * Writes to a file under ${log.dir} and archives gzipped numbered copies under
     * ${log.dir.archived}. The size-based trigger rolls the file once it passes 1GB. The %m%n
     * pattern records only the message and a line break.
     */
    private static final String APPENDER_CONTENT = "<appender name=\"CONSUMPTION-USAGE-APPENDER\" class=\"org.jfrog.metrics.MetricTimeBasedRollingFileAppender\">\n" +
            "        <File>${log.dir}/artifactory-consumption-usage.log</File>\n" +
            "        <intervalMs>900000</intervalMs>\n" +
            "        <rollingPolicy class=\"org.jfrog.common.logging.logback.rolling.FixedWindowWithDateRollingPolicy\">\n" +
            "            <maxIndex>150</maxIndex>\n" +
            "            <FileNamePattern>${log.dir.archived}/artifactory-consumption-usage.%i.log.gz</FileNamePattern>\n" +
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
     * additivity=false keeps these events out of the root logger's appenders, so they reach only
     * the consumption usage file, at INFO and above.
     */
    private static final String LOGGER_CONTENT = "<logger name=\"CONSUMPTION_USAGE\" additivity=\"false\" level=\"INFO\">\n" +
            "    <appender-ref ref=\"CONSUMPTION-USAGE-APPENDER\"/>\n" +
            "</logger>\n";

    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion: adding consumption usage logs (artifactory-consumption-usage.log).");
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();

        // add Appender
        LogbackConverterUtils.addAppender(root, ns, APPENDER_NAME, APPENDER_CONTENT);

        // add Logger
        LogbackConverterUtils.addLogger(root, ns, LOGGER_NAME, LOGGER_CONTENT);

        log.debug("Logback conversion completed: consumption usage logs was added successfully.");
    }
}
