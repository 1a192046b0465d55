/*
 * Adds to a Logback configuration document a logger that sets the level of
 * org.apache.maven.index.ArtifactContext to ERROR. convert reads the root element and its
 * namespace, then hands them, with the logger name and its XML snippet, to
 * LogbackConverterUtils.addLogger.
 */
package org.talleto.version.v32;

import lombok.extern.slf4j.Slf4j;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * add new logger for MavenIndexer Plugin
 */
@Slf4j
public class MavenIndexerLogConverter implements XmlConverter {

    protected static final String LOGGER_NAME = "org.apache.maven.index.ArtifactContext";
    /**
     * The name attribute in this snippet repeats LOGGER_NAME, which is passed separately, so
     * changing one means changing the other.
     */
    private static final String LOGGER_CONTENT =
            "<logger name=\"org.apache.maven.index.ArtifactContext\" level=\"ERROR\"/>";


    @Override
    public void convert(Document doc) {
        log.debug("Starting Maven Indexer log conversion: adding logger for {}", LOGGER_NAME);
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();

        // add MavenIndexerPlugin logger
        LogbackConverterUtils.addLogger(root, ns, LOGGER_NAME, LOGGER_CONTENT);

        log.debug("Completed log conversion for Maven Indexer: added logger for {}", LOGGER_NAME);
    }
}
