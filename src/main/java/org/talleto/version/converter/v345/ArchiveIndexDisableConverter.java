/*
 * Removes the first archiveIndexEnabled element under the descriptor root and logs whether one was
 * found.
 */
package org.talleto.version.converter.v345;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

@Slf4j
public class ArchiveIndexDisableConverter implements XmlConverter {
    @Override
    public void convert(Document doc) {
        log.info("Starting 'archiveIndexDisabled' conversion");
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        // The return value shows whether an element was removed, so no separate lookup is needed;
        // when nothing matches, the document is unchanged.
        boolean removed = rootElement.removeChild("archiveIndexEnabled", namespace);
        log.info(removed ? "'archiveIndexEnabled' element was removed." :
                "'archiveIndexEnabled' element was not found. Quiting.");
        log.info("Finished removal of `archiveIndexDisabled`");
    }
}
