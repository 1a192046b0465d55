/*
 * Adds a cleanup audit log to a logback document: a size-triggered rolling-file appender with a
 * JSON layout, and a non-additive logger that writes only to it. The appender is added before the
 * logger that refers to it by APPENDER_NAME.
 */
package org.talleto.version.v41;

import lombok.extern.slf4j.Slf4j;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

@Slf4j
public class LogbackCleanupAuditLogConverter implements XmlConverter {
    static final String APPENDER_NAME = "CLEANUP_AUDIT_FILE";
    static final String LOGGER_NAME = "org.talleto.addon.cleanup.task.PackageCleanupRunnableImpl.cleanupAudit";
    /**
     * The archives go to a cleanup subdirectory under ${log.dir.archived}. Logback replaces %i
     * with the window index, for example artifactory-cleanup-audit.1.log.gz.
     */
    static final String ARCHIVED_FILENAME_PATTERN = "${log.dir.archived}/cleanup" + "/artifactory-cleanup-audit.%i.log.gz";
    /**
     * The fileNamePattern line is formatted separately, with ARCHIVED_FILENAME_PATTERN as an
     * argument. Its %i is therefore inserted as text and never read as a specifier. Result:
     * <fileNamePattern>${log.dir.archived}/cleanup/artifactory-cleanup-audit.%i.log.gz</fileNamePattern>.
     * The file rolls once it reaches 1GB, and the window keeps indexes 1 through 1000.
     */
    static final String APPENDER_CONTENT = String.format("<appender name=\"%s\" class=\"ch.qos.logback.core.rolling.RollingFileAppender\">", APPENDER_NAME) +
            "    <File>${log.dir}/artifactory-cleanup-audit.log</File>\n" +
            "    <rollingPolicy class=\"ch.qos.logback.core.rolling.FixedWindowRollingPolicy\">\n" +
            "        <fileNamePattern>%s</fileNamePattern>\n".formatted(ARCHIVED_FILENAME_PATTERN) +
            "        <minIndex>1</minIndex>\n" +
            "        <maxIndex>1000</maxIndex>\n" +
            "    </rollingPolicy>\n" +
            "    <triggeringPolicy class=\"ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy\">\n" +
            "        <maxFileSize>1GB</maxFileSize>\n" +
            "    </triggeringPolicy>\n" +
            "    <encoder class=\"ch.qos.logback.core.encoder.LayoutWrappingEncoder\">\n" +
            "        <layout class=\"org.talleto.logging.layout.cleanup.CleanupAuditJsonLayout\">\n" +
            "        </layout>\n" +
            "    </encoder>\n" +
            "</appender>\n";

    /**
     * With additivity="false", audit events reach only CLEANUP_AUDIT_FILE and are not copied to
     * ancestor loggers' appenders. The logger name is a class name with a .cleanupAudit suffix.
     */
    static final String LOGGER_CONTENT = String.format("<logger name=\"%s\" level=\"INFO\" additivity=\"false\">\n", LOGGER_NAME) +
            "    <appender-ref ref=\"%s\" />\n".formatted(APPENDER_NAME) +
            "</logger>\n";

    @Override
    public void convert(Document logbackXmlDoc) {
        log.debug("Starting logback conversion: adding cleanup audit logger.");
        Element rootElement = logbackXmlDoc.getRootElement();
        Namespace nameSpace = rootElement.getNamespace();
        // The appender is added first so the logger's appender-ref points to a name that is
        // already defined in the document.
        LogbackConverterUtils.addAppender(rootElement, nameSpace, APPENDER_NAME, APPENDER_CONTENT);
        LogbackConverterUtils.addLogger(rootElement, nameSpace, LOGGER_NAME, LOGGER_CONTENT);
        log.debug("Logback conversion completed: cleanup audit logger was added successfully.");
    }
}
