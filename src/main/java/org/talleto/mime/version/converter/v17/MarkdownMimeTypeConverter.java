/*
 * Adds a plain-text, viewable, non-indexed mime type for the md extension to a mime types
 * document, unless one already exists.
 */
package org.talleto.mime.version.converter.v17;

import org.talleto.mime.MimeType;
import org.talleto.mime.MimeTypeBuilder;
import org.talleto.mime.version.converter.MimeTypeConverterBase;
import org.jdom2.Document;

public class MarkdownMimeTypeConverter extends MimeTypeConverterBase {

    @Override
    public void convert(Document doc) {
        MimeType md = new MimeTypeBuilder("text/plain+md").extensions("md").index(false).viewable(true).syntax("plain").build();
        addIfNotExist(doc, md);
    }

}
