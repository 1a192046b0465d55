/*
 * Adds a storage outbound request log to a logback document: a file appender read from a classpath
 * resource, a console appender, and a logger that writes to both. The three XML snippets are built
 * once when the class is initialized. convert hands each one to LogbackConverterUtils with the
 * root element and its namespace, adding the appenders before the logger whose appender-ref
 * entries name them.
 */
package org.talleto.version.v45;

import lombok.extern.slf4j.Slf4j;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jfrog.common.ResourceUtils;

@Slf4j
public class LogbackStorageOutboundRequestLogConverter implements XmlConverter {

    protected static final String APPENDER_NAME = "STORAGE_REQUEST_OUT";
    protected static final String CONSOLE_APPENDER_NAME = "STORAGE_REQUEST_OUT_STDOUT";
    protected static final String LOGGER_NAME = "org.jfrog.storage.audit.request.out";

    /**
     * Read once at class initialization, not on each convert call.
     */
    private static final String APPENDER_CONTENT =
            ResourceUtils.getResourceAsString("/appender/storageRequestOutAppender.xml");

    /**
     * formatted puts CONSOLE_APPENDER_NAME into the name attribute, matching the second
     * appender-ref in LOGGER_CONTENT.
     */
    private static final String CONSOLE_APPENDER_CONTENT =
            """
                        <appender name="%s" class="ch.qos.logback.core.ConsoleAppender">
                            <filter class="org.talleto.logging.filters.ConsoleJsonFormatFilter"/>
                            <encoder class="ch.qos.logback.core.encoder.LayoutWrappingEncoder">
                                <layout class="org.talleto.logging.layout.request.StorageOutboundRequestJsonLayout">
                                </layout>
                            </encoder>
                        </appender>
                    """.formatted(CONSOLE_APPENDER_NAME);

    /**
     * The placeholders are filled in order with the logger name, the file appender and the console
     * appender; additivity false keeps these events out of ancestor loggers' appenders.
     */
    private static final String LOGGER_CONTENT = """
                <logger name="%s" level="info" additivity="false">
                    <appender-ref ref="%s"/>
                    <appender-ref ref="%s"/>
                </logger>
            """.formatted(LOGGER_NAME, APPENDER_NAME, CONSOLE_APPENDER_NAME);

    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion: adding artifactory storage outbound request log (artifactory-storage-request-out.log)");
        Element root = doc.getRootElement();

        Namespace ns = root.getNamespace();

        LogbackConverterUtils.addAppender(root, ns, APPENDER_NAME, APPENDER_CONTENT);
        LogbackConverterUtils.addAppender(root, ns, CONSOLE_APPENDER_NAME, CONSOLE_APPENDER_CONTENT);
        LogbackConverterUtils.addLogger(root, ns, LOGGER_NAME, LOGGER_CONTENT);

        log.debug("Logback conversion completed: artifactory storage outbound request log was added successfully.");
    }

}
