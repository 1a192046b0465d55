/*
 * Adds a plain-text, viewable, non-indexed mime type for the swift extension to a mime types
 * document, unless one already exists.
 */
package org.talleto.mime.version.converter.v16;

import org.talleto.mime.MimeType;
import org.talleto.mime.MimeTypeBuilder;
import org.talleto.mime.version.converter.MimeTypeConverterBase;
import org.jdom2.Document;

public class SwiftMimeTypeConverter extends MimeTypeConverterBase {

    @Override
    public void convert(Document doc) {
        MimeType swift = new MimeTypeBuilder("text/x-swift").extensions("swift").index(false).viewable(true).syntax("plain").build();
        addIfNotExist(doc, swift);
    }
}
