/*
 * Adds a usage-metrics log to a Logback configuration document: an appender named
 * USAGE-METRICS-APPENDER and a logger named USAGE_METRICS that routes only to it. The appender and
 * logger XML are constants, passed through LogbackConverterUtils under the root's namespace,
 * appender first. The v27 interval converter later looks up this same appender name and edits its
 * intervalMs. If that converter runs before this one, it finds no such appender and changes
 * nothing.
 */
package org.talleto.version.v26;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogbackFeatureAdoptionLogConverter implements XmlConverter {
    private static final Logger log = LoggerFactory.getLogger(LogbackFeatureAdoptionLogConverter.class);
    /**
     * Package-private, and repeated as a plain literal in the v27 interval converter, so renaming
     * it here breaks that converter's lookup unless the literal there is renamed too.
     */
    static final String APPENDER_NAME = "USAGE-METRICS-APPENDER";
    static final String LOGGER_NAME = "USAGE_METRICS";

    private static final String APPENDER_CLASS = "org.jfrog.metrics.MetricTimeBasedRollingFileAppender";
    /**
     * An intervalMs of 900000 is 15 minutes (900000 / 60000), and the file also rolls at 1GB.
     * Unlike the v24 and v25 appenders, the encoder wraps an explicit layout class instead of
     * taking a bare pattern, though it still writes the message plus a newline.
     */
    private static final String APPENDER_CONTENT =
            "<appender name=\"" + APPENDER_NAME + "\" class=\"" + APPENDER_CLASS + "\">\n" +
                    "        <File>${artifactory.usage.dir}/usage-metrics.log</File>\n" +
                    "        <intervalMs>900000</intervalMs>\n" +
                    "        <rollingPolicy class=\"org.jfrog.common.logging.logback.rolling.FixedWindowWithDateRollingPolicy\">\n" +
                    "            <maxIndex>150</maxIndex>\n" +
                    "            <FileNamePattern>${artifactory.usage.dir.archived}/usage-metrics.%i.log.gz</FileNamePattern>\n" +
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
                    "    </appender>";
    /**
     * Declares level as uppercase INFO where the other converters write info; Logback matches
     * level names without regard to case.
     */
    private static final String LOGGER_CONTENT = "<logger name=\"" + LOGGER_NAME + "\" additivity=\"false\" level=\"INFO\">\n" +
            "        <appender-ref ref=\"" + APPENDER_NAME + "\"/>\n" +
            "    </logger>\n";

    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion: adding usage metrics log (usage-metrics.log).");

        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();

        // The appender goes in before the logger whose appender-ref names it.
        LogbackConverterUtils.addAppender(root, ns, APPENDER_NAME, APPENDER_CONTENT);
        LogbackConverterUtils.addLogger(root, ns, LOGGER_NAME, LOGGER_CONTENT);

        log.debug("Logback conversion completed: usage metrics log was added successfully.");
    }
}
