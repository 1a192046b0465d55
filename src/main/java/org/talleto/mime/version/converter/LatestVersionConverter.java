/*
 * Stamps the root element's version attribute with the current mime types version, so a converted
 * document records the latest version.
 */
package org.talleto.mime.version.converter;

import org.talleto.mime.version.MimeTypesVersion;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;

public class LatestVersionConverter implements XmlConverter {

    @Override
    public void convert(Document doc) {
        doc.getRootElement().setAttribute("version", MimeTypesVersion.getCurrent().versionString());
    }
}
