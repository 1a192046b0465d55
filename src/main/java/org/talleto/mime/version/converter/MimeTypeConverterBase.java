/*
 * Gives XmlConverter implementations addIfNotExist, which writes a MimeType as a mimetype element
 * in the root's namespace; convert is left to subclasses.
 */
package org.talleto.mime.version.converter;

import org.talleto.mime.MimeType;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

public abstract class MimeTypeConverterBase implements XmlConverter {

    /**
     * Appends a mimetype element for the given type as the root's last child, unless the root already has a
     * mimetype of that type.
     */
    protected void addIfNotExist(Document doc, MimeType mimeType) {
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();
        // Only direct children are checked, and the type must match exactly and with the same
        // case.
        for (Element mimeTypeElement : root.getChildren("mimetype", ns)) {
            if (mimeType.getType().equals(mimeTypeElement.getAttributeValue("type"))) {
                return;
            }
        }
        Element element = new Element("mimetype", ns);
        element.setAttribute("type", mimeType.getType());
        // E.g. extensions ["jar", "war"] are written as "jar, war"; an empty list omits the
        // attribute entirely.
        if (!mimeType.getExtensions().isEmpty()) {
            element.setAttribute("extensions", String.join(", ", mimeType.getExtensions()));
        }
        // The three flags are always written, as "true" or "false".
        element.setAttribute("index", String.valueOf(mimeType.isIndex()));
        element.setAttribute("archive", String.valueOf(mimeType.isArchive()));
        element.setAttribute("viewable", String.valueOf(mimeType.isViewable()));
        if (mimeType.getSyntax() != null) {
            element.setAttribute("syntax", mimeType.getSyntax());
        }
        // The element is appended with no indentation text around it.
        root.addContent(element);
    }
}
