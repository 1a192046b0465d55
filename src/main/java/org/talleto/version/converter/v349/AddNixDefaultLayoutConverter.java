package org.talleto.version.converter.v349;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.talleto.version.converter.v160.AddonsDefaultLayoutConverterHelper;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Adds the default "nix-default" repository layout info to the XML configuration.
 */
@Slf4j
public class AddNixDefaultLayoutConverter implements XmlConverter {
    public static final String NAME = "name";
    public static final String REPO_LAYOUTS = "repoLayouts";

    /**
     * Adds the layout only when no layout named "nix-default" exists, so running the conversion
     * twice leaves a single copy.
     */
    @Override
    public void convert(Document doc) {
        log.info("Starting 'Add Nix default repository layout' conversion");
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        Element repoLayoutsElement = rootElement.getChild(REPO_LAYOUTS, namespace);
        if (!alreadyExists(repoLayoutsElement)) {
            addNixDefaultLayouts(repoLayoutsElement, namespace);
        }
        log.info("Finished 'Add Nix default repository layout' conversion successfully");
    }

    /**
     * Requires the repoLayouts element to exist, or this throws. Every child element named "name"
     * must have content, since get(0) throws on an empty list. Children are matched in any
     * namespace.
     */
    private boolean alreadyExists(Element repoLayoutsElement) {
        return repoLayoutsElement.getChildren().stream()
                .anyMatch(element -> element.getChildren().stream()
                        .filter(e -> NAME.equals(e.getName()))
                        .anyMatch(e -> "nix-default".equals(e.getContent().get(0).getValue())));
    }

    private void addNixDefaultLayouts(Element repoLayoutsElement, Namespace namespace) {
        log.info("Adding Nix default repository layout");
        repoLayoutsElement.addContent(AddonsDefaultLayoutConverterHelper
                .getRepoLayoutElement(repoLayoutsElement, namespace, "nix-default",
                        "binary-cache/[narinfoHash]/[narinfoHash].narinfo",
                        "false", null,
                        ".*", ".*"));

    }
}
