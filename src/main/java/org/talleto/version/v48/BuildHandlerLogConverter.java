/*
 * Adds an info-level logger for one logger name to a logback XML document. It hands the root
 * element, the root's namespace, the name and a prebuilt XML snippet to
 * LogbackConverterUtils.addLogger.
 */
package org.talleto.version.v48;

import lombok.extern.slf4j.Slf4j;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

@Slf4j
public class BuildHandlerLogConverter implements XmlConverter {

    protected static final String BUILD_HANDLER_LOGGER_NAME = "com.jfrog.build";
    /**
     * Built from BUILD_HANDLER_LOGGER_NAME so that the name attribute in the snippet always equals
     * the name passed alongside it.
     */
    private static final String BUILD_HANDLER_LOGGER_CONTENT = "<logger name=\"" + BUILD_HANDLER_LOGGER_NAME + "\" level=\"info\"/>";

    @Override
    public void convert(Document doc) {
        log.debug("Starting build-handler log conversion: adding logger for {}", BUILD_HANDLER_LOGGER_NAME);
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();
        LogbackConverterUtils.addLogger(root, ns, BUILD_HANDLER_LOGGER_NAME, BUILD_HANDLER_LOGGER_CONTENT);
        log.debug("Completed build-handler log conversion: added logger for {}", BUILD_HANDLER_LOGGER_NAME);
    }
}
