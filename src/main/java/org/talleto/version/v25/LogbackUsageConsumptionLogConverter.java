/*
 * Adds a usage-consumption log to a Logback configuration document: an appender named USAGE, built
 * from a custom time-based rolling class, that writes artifactory-usage.log, and an info-level
 * logger that routes only to that appender. The XML for each is a constant assembled from the name
 * constants. convert passes both to LogbackConverterUtils under the root element's namespace,
 * appender first and logger second.
 */
package org.talleto.version.v25;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogbackUsageConsumptionLogConverter implements XmlConverter {
    private static final Logger log = LoggerFactory.getLogger(LogbackUsageConsumptionLogConverter.class);

    protected static final String APPENDER_NAME = "USAGE";
    /**
     * Appears only in the class attribute of the appender text, so Logback must be able to load
     * this class when it reads the converted configuration.
     */
    protected static final String APPENDER_CLASS = "org.talleto.usage.appender.UsageTrafficTimeBasedRollingFileAppender";
    protected static final String LOGGER_NAME = "org.talleto.usage.logger.UsageConsumptionLogger";

    /**
     * An intervalMs of 21600000 is 6 hours (21600000 / 1000 / 3600). The file also rolls by size
     * at 10MB, and the rolling policy numbers its gzipped archives with maxIndex 150 under
     * ${artifactory.usage.dir.archived}.
     */
    private static final String APPENDER_CONTENT = "<appender name=\"" + APPENDER_NAME + "\" " +
            "class=\"" + APPENDER_CLASS + "\">\n        " +
            "<intervalMs>21600000</intervalMs>\n        " +
            "<File>${artifactory.usage.dir}/artifactory-usage.log</File>\n        " +
            "<encoder>\n            <pattern>%m%n</pattern>\n        </encoder>\n        " +
            "<rollingPolicy class=\"org.jfrog.common.logging.logback.rolling.FixedWindowWithDateRollingPolicy\">\n" +
            "            <maxIndex>150</maxIndex>\n" +
            "            <FileNamePattern>${artifactory.usage.dir.archived}/artifactory-usage-%i.log.gz</FileNamePattern>\n" +
            "            <compressLatest>true</compressLatest>\n" +
            "        </rollingPolicy>\n        " +
            "<triggeringPolicy class=\"ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy\">\n" +
            "            <MaxFileSize>10MB</MaxFileSize>\n        " +
            "</triggeringPolicy>\n" +
            "    </appender>";

    /**
     * Non-additive, so usage events go only to the USAGE appender and not to ancestor loggers'
     * appenders.
     */
    private static final String LOGGER_CONTENT = "<logger name=\"" + LOGGER_NAME + "\" level=\"info\" " +
            "additivity=\"false\">\n" +
            "        <appender-ref ref=\"" + APPENDER_NAME + "\"/>\n" +
            "    </logger>\n";

    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion: adding usage consumption log (artifactory-usage.log).");

        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();

        LogbackConverterUtils.addAppender(root, ns, APPENDER_NAME, APPENDER_CONTENT);
        LogbackConverterUtils.addLogger(root, ns, LOGGER_NAME, LOGGER_CONTENT);

        log.debug("Logback conversion completed: usage consumption log was added successfully.");
    }
}
