/*
 * Runs the mime-type XML converters over small mimetypes documents built from string fragments and
 * compares the serialized root with the expected markup. The converters shown add a type only when
 * no entry of that type exists, append asc to the first text/plain entry, and set the xz
 * extensions. The latest-version converter sets version 17.
 */
package org.talleto.mime.version.converter;

import java.io.StringReader;

import org.talleto.mime.version.converter.v15.TerraformMimeTypeConverter;
import org.talleto.mime.version.converter.v16.SwiftMimeTypeConverter;
import org.talleto.mime.version.converter.v17.MarkdownMimeTypeConverter;
import org.talleto.mime.version.converter.v17.XzMimeTypeConverter;
import org.talleto.mime.version.converter.v2.AscMimeTypeConverter;
import org.talleto.mime.version.converter.v5.JsonMimeTypeConverter;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MimeTypeConvertersTest {

    private static final String TEXT = "<mimetype type=\"text/plain\" extensions=\"txt\" />";

    private static Document parse(String children) throws Exception {
        // Wraps the fragments in a root at version 1, the starting point that every expected
        // string is built on.
        return new SAXBuilder().build(new StringReader("<mimetypes version=\"1\">" + children + "</mimetypes>"));
    }

    private static String convert(XmlConverter converter, String children) throws Exception {
        Document doc = parse(children);
        converter.convert(doc);
        // Serializes only the root element, so no XML declaration appears and empty elements print
        // as "<x />".
        return new XMLOutputter().outputString(doc.getRootElement());
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "v5.JsonMimeTypeConverter|application/json|extensions=\"json\" index=\"false\" archive=\"false\" viewable=\"true\" syntax=\"javascript\"",
            "v15.TerraformMimeTypeConverter|text/plain+tf|extensions=\"tf\" index=\"false\" archive=\"false\" viewable=\"true\" syntax=\"plain\"",
            "v16.SwiftMimeTypeConverter|text/x-swift|extensions=\"swift\" index=\"false\" archive=\"false\" viewable=\"true\" syntax=\"plain\"",
            "v17.MarkdownMimeTypeConverter|text/plain+md|extensions=\"md\" index=\"false\" archive=\"false\" viewable=\"true\" syntax=\"plain\""})
    void addsTheTypeOnceAndLeavesAnExistingOne(String name, String type, String attributes) throws Exception {
        // The row's name is resolved under this class's package, so "v5.JsonMimeTypeConverter"
        // loads the class in the v5 subpackage through its no-argument constructor.
        XmlConverter converter = (XmlConverter) Class.forName(getClass().getPackageName() + "." + name)
                .getDeclaredConstructor().newInstance();
        // The new entry is expected after the existing children, with its attributes in this
        // order.
        String added = TEXT + "<mimetype type=\"" + type + "\" " + attributes + " />";
        assertEquals("<mimetypes version=\"1\">" + added + "</mimetypes>", convert(converter, TEXT));
        // Running the converter on already converted input leaves it unchanged.
        assertEquals("<mimetypes version=\"1\">" + added + "</mimetypes>", convert(converter, added));
        // An entry of the same type placed first, with other extensions, stays as it is and where
        // it is, because the match is on the type alone.
        String existing = "<mimetype type=\"" + type + "\" extensions=\"x\" />" + TEXT;
        assertEquals("<mimetypes version=\"1\">" + existing + "</mimetypes>", convert(converter, existing));
    }

    @Test
    void addedTypeTakesTheRootNamespace() throws Exception {
        Document doc = new SAXBuilder().build(new StringReader("<mimetypes xmlns=\"urn:m\"/>"));
        new JsonMimeTypeConverter().convert(doc);
        // The added child must share the root's default namespace urn:m rather than the empty one.
        assertEquals("urn:m", doc.getRootElement().getChildren().get(0).getNamespaceURI());
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "type=\"text/plain\"|type=\"text/plain\" extensions=\"asc\"|log",
            "type=\"text/plain\" extensions=\" \"|type=\"text/plain\" extensions=\"asc\"|log",
            "type=\"text/plain\" extensions=\"txt,\"|type=\"text/plain\" extensions=\"txt,asc\"|log",
            "type=\"text/plain\" extensions=\"txt, \"|type=\"text/plain\" extensions=\"txt, asc\"|log",
            "type=\"text/plain\" extensions=\"txt\"|type=\"text/plain\" extensions=\"txt, asc\"|log",
            "type=\"text/html\" extensions=\"txt\"|type=\"text/html\" extensions=\"txt\"|log, asc"})
    void ascIsAppendedToTheFirstTextPlainOnly(String before, String after, String secondAfter) throws Exception {
        // Each case is followed by a second text/plain entry with log. No extensions or blank ones
        // become asc, "txt," becomes "txt,asc", and "txt, " and "txt" both become "txt, asc". When
        // the first entry is text/html, the second text/plain gets "log, asc" instead, so only one
        // entry ever changes.
        String second = "<mimetype type=\"text/plain\" extensions=\"";
        assertEquals("<mimetypes version=\"1\"><mimetype " + after + " />" + second + secondAfter + "\" /></mimetypes>",
                convert(new AscMimeTypeConverter(), "<mimetype " + before + " />" + second + "log\" />"));
    }

    @Test
    void ascKeepsTheExtensionsUnderARootNamespace() throws Exception {
        Document doc = new SAXBuilder().build(new StringReader(
                "<mimetypes xmlns=\"urn:m\">" + TEXT + "</mimetypes>"));
        new AscMimeTypeConverter().convert(doc);
        // The extensions are found and appended even when the entries live in a namespace.
        assertEquals("txt, asc", doc.getRootElement().getChildren().get(0).getAttributeValue("extensions"));
    }

    @Test
    void xzReplacesTheExtensionsOfAnExistingEntryOrAddsAnArchive() throws Exception {
        XzMimeTypeConverter xz = new XzMimeTypeConverter();
        // With no xz entry, one is appended as an indexed archive that is not viewable. An
        // existing entry keeps its position and its other attributes and only has its extensions
        // replaced.
        assertEquals("<mimetypes version=\"1\">" + TEXT + "<mimetype type=\"application/x-xz\" extensions=\"xz, tar.xz, nar.xz\""
                        + " index=\"true\" archive=\"true\" viewable=\"false\" /></mimetypes>", convert(xz, TEXT));
        assertEquals("<mimetypes version=\"1\"><mimetype type=\"application/x-xz\" extensions=\"xz, tar.xz, nar.xz\" archive=\"true\" />"
                        + TEXT + "</mimetypes>",
                convert(xz, "<mimetype type=\"application/x-xz\" extensions=\"xz\" archive=\"true\" />" + TEXT));
    }

    @Test
    void latestVersionStampsTheCurrentVersion() throws Exception {
        // Only the version attribute changes, from 1 to 17.
        assertEquals("<mimetypes version=\"17\">" + TEXT + "</mimetypes>", convert(new LatestVersionConverter(), TEXT));
    }
}
