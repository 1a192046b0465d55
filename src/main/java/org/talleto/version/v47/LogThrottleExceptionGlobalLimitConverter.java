/*
 * Sets a single logback property in an XML configuration document. It passes the document's root
 * element, the root's namespace and a fixed property name and value to
 * LogbackConverterUtils.updateProperty.
 */
package org.talleto.version.v47;

import lombok.extern.slf4j.Slf4j;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

@Slf4j
public class LogThrottleExceptionGlobalLimitConverter implements XmlConverter {

    static final String THROTTLE_EXCEPTION_GLOBAL_LIMIT = "throttle-exceptions-global-limit";
    /**
     * Uses logback substitution syntax: the text after ":-" is the default, so the value is -1
     * when log.exceptions.throttle.global.limit is not defined.
     */
    static final String THROTTLE_EXCEPTION_GLOBAL_LIMIT_VALUE = "${log.exceptions.throttle.global.limit:--1}";

    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion: update log throttling exception global limit property.");
        Element root = doc.getRootElement();
        // The root's own namespace is used so that element lookups also match documents that
        // declare a default namespace.
        Namespace ns = root.getNamespace();
        LogbackConverterUtils.updateProperty(
                root,
                ns,
                THROTTLE_EXCEPTION_GLOBAL_LIMIT,
                THROTTLE_EXCEPTION_GLOBAL_LIMIT_VALUE
        );
        log.debug("Logback conversion completed: log throttling exception global limit property updated successfully.");
    }
}
