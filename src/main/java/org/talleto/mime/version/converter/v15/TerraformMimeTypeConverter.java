/*
 * Adds a plain-text, viewable, non-indexed mime type for the tf extension to a mime types
 * document, leaving any existing entry untouched.
 */
package org.talleto.mime.version.converter.v15;

import org.talleto.mime.MimeType;
import org.talleto.mime.MimeTypeBuilder;
import org.talleto.mime.version.converter.MimeTypeConverterBase;
import org.jdom2.Document;

public class TerraformMimeTypeConverter extends MimeTypeConverterBase {

    @Override
    public void convert(Document doc) {
        MimeType tf = new MimeTypeBuilder("text/plain+tf").extensions("tf").index(false).viewable(true).syntax("plain").build();
        addIfNotExist(doc, tf);
    }
}
