/*
 * Appends the asc extension to the first text/plain mimetype element under the root. Elements of
 * other types are skipped, and the document is left unchanged when no text/plain element exists.
 */
package org.talleto.mime.version.converter.v2;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class AscMimeTypeConverter implements XmlConverter {
    @Override
    public void convert(Document doc) {
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        List<Element> mimetypes = rootElement.getChildren("mimetype", namespace);
        if (mimetypes == null) {
            return;
        }
        for (Element mimeTypeElement : mimetypes) {
            String type = mimeTypeElement.getAttributeValue("type");
            if (!"text/plain".equals(type)) {
                continue;
            }
            String extensions = mimeTypeElement.getAttributeValue("extensions");
            // A blank list gives just "asc"; a list such as "txt" becomes "txt, asc", while "txt,"
            // or "txt, " gets "asc" with no extra separator.
            if (StringUtils.isBlank(extensions)) {
                extensions = "";
            } else if (!extensions.endsWith(",") && !extensions.endsWith(", ")) {
                extensions += ", ";
            }
            mimeTypeElement.setAttribute("extensions", extensions + "asc");
            // Only the first text/plain element is changed.
            break;
        }
    }
}
