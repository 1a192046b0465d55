/*
 * Adds a named repository layout to the XML configuration unless a layout with that name already
 * exists. convert finds the repoLayouts element under the root and checks it with alreadyExists.
 * Only when no match is found does it append a new layout element, built by
 * AddonsDefaultLayoutConverterHelper from the six values given to the constructor.
 */
package org.talleto.version.converter;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.v160.AddonsDefaultLayoutConverterHelper;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

@Slf4j
public class BasicAddDefaultLayoutConverter implements XmlConverter {

    private final String name;
    private final String artifactPathPattern;
    private final String distinctiveDescriptorPathPattern;
    private final String descriptorPathPattern;
    private final String folderIntegrationRevisionRegExp;
    private final String fileIntegrationRevisionRegExp;

    public BasicAddDefaultLayoutConverter(String name, String artifactPathPattern, String distinctiveDescriptorPathPattern, String descriptorPathPattern, String folderIntegrationRevisionRegExp, String fileIntegrationRevisionRegExp) {
        this.name = name;
        this.artifactPathPattern = artifactPathPattern;
        this.distinctiveDescriptorPathPattern = distinctiveDescriptorPathPattern;
        this.descriptorPathPattern = descriptorPathPattern;
        this.folderIntegrationRevisionRegExp = folderIntegrationRevisionRegExp;
        this.fileIntegrationRevisionRegExp = fileIntegrationRevisionRegExp;
    }

    @Override
    public void convert(Document doc) {
        log.info("Starting 'Add {} repositories layouts' conversion", name);
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        Element repoLayoutsElement = rootElement.getChild("repoLayouts", namespace);

        // Running the converter twice still leaves one layout, because the second run finds the
        // name and skips adding it.
        if (!alreadyExists(repoLayoutsElement)) {
            addDefaultLayout(repoLayoutsElement, namespace);
        }

        log.info("Finished 'Add {} repositories layouts' conversion successfully", name);
    }

    private boolean alreadyExists(Element repoLayoutsElement) {
        for (Element element : repoLayoutsElement.getChildren()) {
            // A layout matches when any of its direct children called name has a first content
            // node whose value equals this converter's name; unlike convert, this check ignores
            // the namespace.
            boolean match = element.getChildren().stream()
                    .filter(e -> e.getName().equals("name"))
                    .anyMatch(e -> name.equals(e.getContent().get(0).getValue()));
            if (match) {
                return true;
            }
        }
        return false;
    }

    /**
     * The helper receives repoLayoutsElement together with the new layout's values, and the
     * element it returns is appended after the existing layouts.
     */
    private void addDefaultLayout(Element repoLayoutsElement, Namespace namespace) {
        repoLayoutsElement.addContent(AddonsDefaultLayoutConverterHelper.getRepoLayoutElement(repoLayoutsElement,
                namespace, name, artifactPathPattern, distinctiveDescriptorPathPattern, descriptorPathPattern,
                folderIntegrationRevisionRegExp, fileIntegrationRevisionRegExp));
    }
}
