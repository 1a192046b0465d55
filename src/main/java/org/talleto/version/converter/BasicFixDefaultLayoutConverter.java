/*
 * Rewrites the artifact path pattern of every repository layout whose name child equals the
 * configured name, leaving other layouts and their other fields unchanged.
 */
package org.talleto.version.converter;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

@Slf4j
public class BasicFixDefaultLayoutConverter implements XmlConverter {
    private static final String NAME_ELEMENT = "name";
    private static final String ARTIFACT_PATH_PATTERN_KEY = "artifactPathPattern";

    /**
     * name selects the layouts to change by their name text, and artifactPathPattern is the text
     * written into them.
     */
    private final String name;
    private final String artifactPathPattern;

    public BasicFixDefaultLayoutConverter(String name, String artifactPathPattern) {
        this.name = name;
        this.artifactPathPattern = artifactPathPattern;
    }

    @Override
    public void convert(Document doc) {
        log.info("Starting 'fix {} repository layout' conversion", name);
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        Element repoLayoutsElement = rootElement.getChild("repoLayouts", namespace);
        List<Element> repoLayouts = repoLayoutsElement.getChildren();
        for (Element layout : repoLayouts) {
            // Layouts without a name child are skipped, and when several layouts share the name,
            // each of them is rewritten.
            if (layout.getContent() != null
                    && layout.getChild(NAME_ELEMENT, namespace) != null
                    && name.equals(layout.getChild(NAME_ELEMENT, namespace).getText())) {
                log.debug("Found {} layout", name);
                // The pattern is replaced with the constructor's value whatever it held before, so
                // running the converter again gives the same result.
                Element pathPatternElement = layout.getChild(ARTIFACT_PATH_PATTERN_KEY, namespace);
                pathPatternElement.setText(artifactPathPattern);
                log.debug("Fixed {} layout successfully", name);
            }
        }

        log.info("Finished 'fix {} repository layout' conversion successfully", name);
    }
}
