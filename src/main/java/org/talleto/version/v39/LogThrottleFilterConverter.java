/*
 * Adds log throttling to a logback document: three property declarations, then a turbo filter
 * whose settings refer to those properties. Each property uses logback's ${key:-default} form. It
 * falls back to 3600000 ms (one hour), 100 and 500 when the matching logging.throttle.* value is
 * not defined. The properties are added before the filter so its ${...} references have
 * definitions.
 */
package org.talleto.version.v39;

import lombok.extern.slf4j.Slf4j;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Converter to add log throttling filter
 */
@Slf4j
public class LogThrottleFilterConverter implements XmlConverter {
    /**
     * These public names tie each property declaration to the placeholder that reads it inside
     * TURBO_FILTER_CONTENT.
     */
    public static final String THROTTLE_EXPIRE_MILLIS_PROP_NAME = "throttle-expire-after-write-millis";
    public static final String THROTTLE_TOP_LIMIT = "throttle-top-limit-counter";
    public static final String THROTTLE_CACHE_SIZE = "throttle-cache-size";
    public static final String THROTTLE_FILTER_CLASS = "org.talleto.logging.throttle.LogThrottleFilter";
    /**
     * The ":-" separator gives the default. For example, with no
     * logging.throttle.expire.time.millis defined, throttle-expire-after-write-millis resolves to
     * 3600000.
     */
    private static final String THROTTLE_EXPIRE_TIME_CONTENT = "<property name=\"" + THROTTLE_EXPIRE_MILLIS_PROP_NAME + "\" value=\"${logging.throttle.expire.time.millis:-3600000}\"/>";
    private static final String THROTTLE_TOP_LIMIT_VALUE = "<property name=\"" + THROTTLE_TOP_LIMIT + "\" value=\"${logging.throttle.top.limit.counter:-100}\"/>";
    private static final String THROTTLE_CACHE_SIZE_VALUE = "<property name=\"" + THROTTLE_CACHE_SIZE + "\" value=\"${logging.throttle.cache.size:-500}\"/>";

    /**
     * The filter holds no numbers itself. Each child element is a ${...} reference to one of the
     * three property names above, resolved by logback when it reads the configuration.
     */
    private static final String TURBO_FILTER_CONTENT = "    <turboFilter class=\"" + THROTTLE_FILTER_CLASS + "\">\n" +
            "        <expiryTimeFrameMillis>${" + THROTTLE_EXPIRE_MILLIS_PROP_NAME + "}</expiryTimeFrameMillis>\n" +
            "        <throttleTopLimit>${" + THROTTLE_TOP_LIMIT + "}</throttleTopLimit>\n" +
            "        <cacheSize>${" + THROTTLE_CACHE_SIZE + "}</cacheSize>\n" +
            "    </turboFilter>\n";

    @Override
    public void convert(Document logbackXmlDoc) {
        log.debug("Starting logback conversion: adding log throttling filter.");
        Element rootElement = logbackXmlDoc.getRootElement();
        Namespace nameSpace = rootElement.getNamespace();
        LogbackConverterUtils.addProperty(rootElement, nameSpace, THROTTLE_EXPIRE_MILLIS_PROP_NAME, THROTTLE_EXPIRE_TIME_CONTENT);
        LogbackConverterUtils.addProperty(rootElement, nameSpace, THROTTLE_TOP_LIMIT, THROTTLE_TOP_LIMIT_VALUE);
        LogbackConverterUtils.addProperty(rootElement, nameSpace, THROTTLE_CACHE_SIZE, THROTTLE_CACHE_SIZE_VALUE);
        // The filter is identified by its class name, THROTTLE_FILTER_CLASS, rather than by a name
        // attribute.
        LogbackConverterUtils.addTurboFilter(rootElement, nameSpace, THROTTLE_FILTER_CLASS, TURBO_FILTER_CONTENT);
        log.debug("Logback conversion completed: log throttling filter was added successfully.");
    }
}
