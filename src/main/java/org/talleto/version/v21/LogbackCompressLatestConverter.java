/*
 * Adds a compressLatest element set to true to FixedWindowWithDateRollingPolicy rolling policies
 * in a logback document. Policies whose file-name pattern marks them as service, request, access
 * or event logs are skipped. Only grandchildren of the root are searched, that is, elements
 * directly inside top-level elements such as appenders. Policies that already contain
 * compressLatest are left untouched, so a second run adds nothing.
 */
package org.talleto.version.v21;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A converter to add the compressLatest tag to the logbackCombatible configuration
 *
 */
public class LogbackCompressLatestConverter implements XmlConverter {
    private static final Logger log = LoggerFactory.getLogger(LogbackCompressLatestConverter.class);
    @Override
    public void convert(Document doc) {
        log.info("Starting logback conversion: adding compressLatest tag where needed.");

        // Rolling policies whose FileNamePattern (or fileNamePattern) contains any of these fragments are skipped.
        List<String> excludedLogNames = Arrays.asList("-service.", "-request.", "-access.", "-event.");
        Element root = doc.getRootElement();

        // Objects.toString falls back to the lower-case fileNamePattern text when FileNamePattern
        // is absent. For example, a pattern such as app-request.%i.log.gz contains "-request." and
        // is left out.
        List<Element> rollingPolicies = root.getChildren().stream()
                .map(Element::getChildren)
                .flatMap(Collection::stream)
                .filter(child -> child.getName().contains("rollingPolicy"))
                .filter(child -> child.getAttributeValue("class").contains("FixedWindowWithDateRollingPolicy"))
                .filter(child -> excludedLogNames.stream().noneMatch(logName ->
                        Objects.toString(child.getChildText("FileNamePattern"), child.getChildText("fileNamePattern"))
                                .contains(logName)))
                .collect(Collectors.toList());

        for (Element element: rollingPolicies) {
            // This check keeps the tag from being duplicated when a policy was already converted.
            if (element.getChild("compressLatest") == null) {
                // The surrounding Text nodes indent the new element and restore the indentation
                // before the closing tag, keeping the written XML aligned with its siblings.
                element.addContent(new Text("    "));
                element.addContent(new Element("compressLatest").addContent("true"));
                element.addContent(new Text("\n        "));
            }
        }

        log.info("Logback conversion completed: all compressLatest tags were added.");
    }
}
