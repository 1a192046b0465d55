/*
 * Ensures the repoLayouts section of the configuration holds a layout named "sbt-ivy-default".
 * convert finds repoLayouts under the root, checks whether any layout already carries that name,
 * and only if none does appends a new layout element built by AddonsDefaultLayoutConverterHelper.
 * Because of this check, running the conversion twice adds the layout only once.
 */
package org.talleto.version.converter.v3638;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.talleto.version.converter.v160.AddonsDefaultLayoutConverterHelper;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Adds the Sbt-ivy default repository layout if it is missing.
 */
@Slf4j
public class AddSbtIvyDefaultLayoutConverter implements XmlConverter {
    public static final String NAME = "name";
    public static final String REPO_LAYOUTS = "repoLayouts";

    @Override
    public void convert(Document doc) {
        log.info("Starting 'Add Sbt-ivy default repository layout' conversion");
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        // The document is expected to contain repoLayouts as a direct child of the root in the
        // root's namespace.
        Element repoLayoutsElement = rootElement.getChild(REPO_LAYOUTS, namespace);
        if (!alreadyExists(repoLayoutsElement)) {
            addSbtIvyDefaultLayouts(repoLayoutsElement, namespace);
        }
        log.info("Finished 'Add Sbt-ivy default repository layout' conversion successfully");
    }

    /**
     * Checks every child of repoLayouts whatever its element name, and matches name children by
     * local name only, ignoring the namespace. It compares the value of the first content node, so
     * <repoLayout><name>sbt-ivy-default</name></repoLayout> counts as present.
     */
    private boolean alreadyExists(Element repoLayoutsElement) {
        return repoLayoutsElement.getChildren().stream()
                .anyMatch(element -> element.getChildren().stream()
                        .filter(e -> NAME.equals(e.getName()))
                        .anyMatch(e -> "sbt-ivy-default".equals(e.getContent().get(0).getValue())));
    }

    /**
     * The helper builds the element from positional strings: the layout name, two path patterns
     * made of tokens such as [orgPath], [module] and [baseRev], a "true" flag, and two Java
     * regexes "\d{14}" matching fourteen digits. The result is appended after the existing
     * layouts.
     */
    private void addSbtIvyDefaultLayouts(Element parent, Namespace namespace) {
        parent.addContent(AddonsDefaultLayoutConverterHelper
                .getRepoLayoutElement(parent, namespace, "sbt-ivy-default",
                        "[orgPath]/[module]/[baseRev](-[folderItegRev])" +
                                "/[module]-[baseRev](-[fileItegRev])(-[classifier]).[ext]", "true",
                        "[orgPath]/[module]/[baseRev](-[folderItegRev])/" +
                                "ivy-[baseRev](-[fileItegRev])(-[classifier]).xml",
                        "\\d{14}", "\\d{14}"));
    }
}
