package org.talleto.mime.version.converter;

import org.talleto.mime.version.MimeTypesVersion;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;

public class LatestVersionConverter implements XmlConverter {

    @Override
    public void convert(Document doc) {
        // Stamps the root with the current mime types version, replacing any version attribute
        // already there.
        final Element rootElement = doc.getRootElement();
        rootElement.setAttribute("version", MimeTypesVersion.getCurrent().versionString());
    }
}
