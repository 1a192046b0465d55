/*
 * Round-trips a small object through XStream built on a PrettyStaxDriver. It checks that the
 * written XML indents nested elements by two spaces per level and escapes the ampersand, and that
 * fromXML restores the same field values.
 */
package org.talleto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PrettyStaxDriverTest {

    static class Site {
        String name;
        List<String> urls;
    }

    @Test
    void writesIndentedXmlThatReadsBack() {
        XStream xStream = new XStream(new PrettyStaxDriver(null));
        xStream.alias("site", Site.class);
        // XStream refuses to deserialize types it has not been told to allow, so fromXML needs
        // this line.
        xStream.allowTypes(new Class[]{Site.class});
        Site site = new Site();
        site.name = "a & b";
        site.urls = new ArrayList<>(List.of("http://x"));

        String xml = xStream.toXML(site);
        assertTrue(xml.contains("\n  <name>a &amp; b</name>"), xml);
        assertTrue(xml.contains("\n    <string>http://x</string>"), xml);

        Site read = (Site) xStream.fromXML(xml);
        assertEquals("a & b", read.name);
        assertEquals(List.of("http://x"), read.urls);
    }
}
