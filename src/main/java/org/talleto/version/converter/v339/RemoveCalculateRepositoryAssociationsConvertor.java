/*
 * Removes the calculateRepositoryAssociations element from the descriptor root if it is present,
 * reversing the insertion made by the earlier converter.
 */
package org.talleto.version.converter.v339;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Remove the <calculateRepositoryAssociations> element from the descriptor if exists.
 */
@Slf4j
public class RemoveCalculateRepositoryAssociationsConvertor implements XmlConverter {
    @Override
    public void convert(Document doc) {
        log.info("Started remove calculateRepositoryAssociations convertor.");
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();
        Element calculateRepositoryAssociations = root.getChild("calculateRepositoryAssociations", ns);

        if (calculateRepositoryAssociations != null) {
            // removeChild removes only the first child with this name and namespace; any further
            // duplicates stay in the document.
            root.removeChild("calculateRepositoryAssociations", ns);
            log.info("Successfully removed calculate repository associations");
        }
        log.info("Finished remove calculate repository associations convertor.");
    }
}
