/*
 * Updates the encoder pattern of the SHADOW appender and adds a second logger routed to that
 * appender in a Logback configuration document. convert first asks LogbackConverterUtils to swap
 * CURRENT_PATTERN for PATTERN_TO_SET inside the appender named SHADOW. It then adds a logger for
 * org.talleto.rest.common.ShadowResponseFilter whose appender-ref also points at SHADOW.
 */
package org.talleto.version.v36;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShadowLogsConverterFix implements XmlConverter {
    private static final Logger log = LoggerFactory.getLogger(ShadowLogsConverterFix.class);

    protected static final String SHADOW_APPENDER_NAME = "SHADOW";
    protected static final String SHADOW_LOGGER_NAME = "org.talleto.rest.common.ShadowResponseFilter";

    /**
     * Matches the pattern that ShadowLogsConverter writes. The replacement differs only in
     * dropping the %highlight(...) wrapper around [%-5p], so the level text carries no color
     * codes.
     */
    private static final String CURRENT_PATTERN = "%date{yyyy-MM-dd'T'HH:mm:ss.SSS, UTC}Z [jfrt ] %highlight([%-5p]) [%-16X{uber-trace-id}] [%-30.30(%c{3}:%L)] [%-20.20thread] - %m%n";
    private static final String PATTERN_TO_SET = "%date{yyyy-MM-dd'T'HH:mm:ss.SSS, UTC}Z [jfrt ] [%-5p] [%-16X{uber-trace-id}] [%-30.30(%c{3}:%L)] [%-20.20thread] - %m%n";

    /**
     * Same shape as the logger ShadowLogsConverter adds, so events from both classes go only to
     * the shadow log file.
     */
    private static final String SHADOW_LOGGER_CONTENT = "    <logger name=\"org.talleto.rest.common.ShadowResponseFilter\" additivity=\"false\">\n" +
            "        <level value=\"info\"/>\n" +
            "        <appender-ref ref=\"SHADOW\"/>\n" +
            "    </logger>";

    @Override
    public void convert(Document doc) {
        log.info("Starting logback conversion --> Replace shadow appender pattern.");
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();

        LogbackConverterUtils.replaceAppenderEncoderPattern(root, ns, SHADOW_APPENDER_NAME, CURRENT_PATTERN, PATTERN_TO_SET);
        LogbackConverterUtils.addLogger(root, ns, SHADOW_LOGGER_NAME, SHADOW_LOGGER_CONTENT);
        log.info("Migration logs conversion completed.");
    }
}
