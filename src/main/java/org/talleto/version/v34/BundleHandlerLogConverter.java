/*
 * Adds two loggers to a Logback configuration document, one for BUNDLE_HANDLER_LOGGER_NAME and one
 * for BUNDLE_HANDLER_CRYPTO_LOGGER_NAME, each at level info. convert reads the root element and
 * namespace once, then calls LogbackConverterUtils.addLogger for each name with its own snippet.
 */
package org.talleto.version.v34;

import lombok.extern.slf4j.Slf4j;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * add new logger for Bundle Handler logs
 */
@Slf4j
public class BundleHandlerLogConverter implements XmlConverter {
    protected static final String BUNDLE_HANDLER_LOGGER_NAME = "com.jfrog.bh";
    protected static final String BUNDLE_HANDLER_CRYPTO_LOGGER_NAME = "com.jfrog.cs";

    /**
     * The name attribute in each snippet repeats the matching constant above. The level is written
     * in lowercase info, unlike the uppercase levels used by the other converters.
     */
    private static final String BUNDLE_HANDLER_CRYPTO_LOGGER_CONTENT =
            "<logger name=\"com.jfrog.cs\" level=\"info\"/>";
    private static final String BUNDLE_HANDLER_LOGGER_CONTENT =
            "<logger name=\"com.jfrog.bh\" level=\"info\"/>";

    @Override
    public void convert(Document doc) {
        log.debug("Starting bundle handler log conversion: adding logger for {} and {}", BUNDLE_HANDLER_LOGGER_NAME, BUNDLE_HANDLER_CRYPTO_LOGGER_NAME);
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();

        // add BundleHandlerPlugin logger
        LogbackConverterUtils.addLogger(root, ns, BUNDLE_HANDLER_LOGGER_NAME, BUNDLE_HANDLER_LOGGER_CONTENT);

        // add BundleHandlerPlugin crypto logger
        LogbackConverterUtils.addLogger(root, ns, BUNDLE_HANDLER_CRYPTO_LOGGER_NAME, BUNDLE_HANDLER_CRYPTO_LOGGER_CONTENT);

        log.debug("Completed log conversion for bundle handler: added logger for {} and {}", BUNDLE_HANDLER_LOGGER_NAME, BUNDLE_HANDLER_CRYPTO_LOGGER_NAME);
    }
}
