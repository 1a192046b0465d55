/*
 * Makes sure the mime types document has an xz entry carrying the full extension list. If an
 * element with the xz type already exists, only its extensions attribute is overwritten and its
 * other attributes stay. Otherwise a new archive, indexed entry is built and added.
 */
package org.talleto.mime.version.converter.v17;

import java.util.List;

import org.talleto.mime.MimeType;
import org.talleto.mime.MimeTypeBuilder;
import org.talleto.mime.version.converter.MimeTypeConverterBase;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class XzMimeTypeConverter extends MimeTypeConverterBase {
    private static final String XZ_MIME_TYPE = "application/x-xz";
    private static final String FULL_EXTENSIONS = "xz, tar.xz, nar.xz";

    @Override
    public void convert(Document doc) {
        // Looking the entry up by type first lets an older entry with fewer extensions be upgraded
        // in place.
        Element existing = findByType(doc);
        if (existing != null) {
            // Replaces, not appends, so "xz" alone becomes "xz, tar.xz, nar.xz".
            existing.setAttribute("extensions", FULL_EXTENSIONS);
        } else {
            MimeType xz = new MimeTypeBuilder(XZ_MIME_TYPE).extensions(FULL_EXTENSIONS).archive(true).index(true).build();
            addIfNotExist(doc, xz);
        }
    }

    /**
     * Returns the first direct mimetype child of the root, in the root's namespace, whose type is
     * the xz type, or null when none matches.
     */
    private Element findByType(Document doc) {
        Element root = doc.getRootElement();
        Namespace namespace = root.getNamespace();
        List<Element> mimetypes = root.getChildren("mimetype", namespace);
        for (Element mimeTypeElement : mimetypes) {
            String type = mimeTypeElement.getAttributeValue("type");
            if (XZ_MIME_TYPE.equals(type)) {
                return mimeTypeElement;
            }
        }
        return null;
    }
}
