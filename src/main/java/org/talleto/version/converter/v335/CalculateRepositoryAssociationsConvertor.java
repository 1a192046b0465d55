/*
 * Adds a calculateRepositoryAssociations element holding "true" to the descriptor root when the
 * root has none, placing it directly after the trashcanConfig element. The new element is attached
 * only when a trashcanConfig sibling is found; otherwise the document is left as it was.
 */
package org.talleto.version.converter.v335;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Adds the <calculateRepositoryAssociations> element to the descriptor if missing.
 */
@Slf4j
public class CalculateRepositoryAssociationsConvertor implements XmlConverter {

    @Override
    public void convert(Document doc) {
        log.info("Starting add calculate repository associations convertor.");

        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        // The lookup uses the root's own namespace, so an element of this name in another
        // namespace does not count as present.
        Element calculateRepositoryAssociations = rootElement.getChild("calculateRepositoryAssociations", namespace);
        if (calculateRepositoryAssociations == null) {
            addCalculateRepositoryAssociations(rootElement, namespace);
            log.info("Finished calculate repository associations conversion successfully");
        }
    }

    private void addCalculateRepositoryAssociations(Element rootElement, Namespace namespace) {
        Element calculateRepositoryAssociations = new Element("calculateRepositoryAssociations", namespace);
        calculateRepositoryAssociations.addContent("true");
        Element trashcanConfig = rootElement.getChild("trashcanConfig", namespace);
        if (trashcanConfig != null) {
            // indexOf counts every content node, including whitespace text, so if trashcanConfig
            // sits at content index 4 the new element goes in at index 5 and later content shifts
            // by one.
            rootElement.addContent(rootElement.indexOf(trashcanConfig) + 1, calculateRepositoryAssociations);
        }
    }
}
