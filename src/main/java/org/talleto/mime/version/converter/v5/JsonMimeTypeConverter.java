/*
 * Adds a viewable json mime type using javascript syntax to the document unless one already
 * exists, which keeps repeated conversion from duplicating it.
 */
package org.talleto.mime.version.converter.v5;

import org.talleto.mime.MimeType;
import org.talleto.mime.MimeTypeBuilder;
import org.talleto.mime.version.converter.MimeTypeConverterBase;
import org.jdom2.Document;

public class JsonMimeTypeConverter extends MimeTypeConverterBase {

    @Override
    public void convert(Document doc) {
        MimeType json = new MimeTypeBuilder("application/json").extensions("json").viewable(true).syntax("javascript").build();
        addIfNotExist(doc, json);
    }
}
