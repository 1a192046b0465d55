/*
 * Registers an appender in a logback XML document and attaches it to the root logger. convert
 * first adds the appender through LogbackConverterUtils and then adds an appender-ref for it under
 * the root logger, using the root element's namespace for both steps.
 */
package org.talleto.version.v49;

import lombok.extern.slf4j.Slf4j;

import org.talleto.logging.converter.LogbackConverterUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.Text;

@Slf4j
public class LogbackErrorCatalogAppenderConverter implements XmlConverter {

    public static final String ERROR_CATALOG_APPENDER = "ERROR_CATALOG";
    private static final String ERROR_CATALOG_APPENDER_CLASS =
            "org.talleto.devopsagent.errorcatalog.ingestion.ErrorCatalogLogbackAppender";
    private static final String ERROR_CATALOG_APPENDER_CONTENT =
            "<appender name=\"" + ERROR_CATALOG_APPENDER + "\" class=\"" + ERROR_CATALOG_APPENDER_CLASS + "\"/>";

    @Override
    public void convert(Document doc) {
        log.debug("Starting error-catalog log conversion: adding {} appender", ERROR_CATALOG_APPENDER);
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();
        LogbackConverterUtils.addAppender(root, ns, ERROR_CATALOG_APPENDER, ERROR_CATALOG_APPENDER_CONTENT);
        // Runs after the appender is added, so the new reference points to an appender declared in
        // the same document.
        addRootAppenderRef(root, ns, ERROR_CATALOG_APPENDER);
        log.debug("Completed error-catalog log conversion");
    }

    /**
     * Does nothing when the document has no root logger or already has an appender-ref with a
     * matching ref attribute, so a second run adds no duplicate.
     */
    private void addRootAppenderRef(Element root, Namespace ns, String appenderName) {
        Element rootLogger = root.getChild("root", ns);
        if (rootLogger == null) {
            log.warn("No <root> logger found in logback.xml, skipping {} appender-ref", appenderName);
            return;
        }

        boolean alreadyReferenced = rootLogger.getChildren("appender-ref", ns).stream()
                .anyMatch(ref -> appenderName.equals(ref.getAttributeValue("ref")));
        if (alreadyReferenced) {
            log.info("appender-ref {} already present on <root>, skipping conversion", appenderName);
            return;
        }

        // Inserts a newline and four spaces before the new element, which indents it in the
        // written file; the reference goes after the root logger's existing children.
        rootLogger.addContent(new Text("\n    "));
        rootLogger.addContent(new Element("appender-ref", ns).setAttribute("ref", appenderName));
    }
}
