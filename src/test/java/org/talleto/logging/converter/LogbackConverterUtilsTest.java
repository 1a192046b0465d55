/*
 * Tests the static helpers in LogbackConverterUtils against JDOM trees parsed from logback config
 * text. The add helpers parse an XML fragment and append it only when no element with the same key
 * exists. Fragments that fail to parse, and elements that already have a parent, leave the tree
 * unchanged. Removal detaches every match, updateProperty edits or creates a property, and the
 * filter and encoder-pattern helpers change only matching appenders. Each test compares the tree
 * with the parse and xml helpers.
 */
package org.talleto.logging.converter;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class LogbackConverterUtilsTest {

    /**
     * The logback namespace used when the document declares one.
     */
    private static final Namespace LOGBACK = Namespace.getNamespace("http://ch.qos.logback/xml/ns/logback");

    @Test
    void addSkipsAnElementWithTheSameKey() throws Exception {
        Element root = parse("""
                <configuration>
                    <property name="P" value="user"/>
                    <appender name="A" class="user.Appender"/>
                    <logger name="L" level="debug"/>
                    <turboFilter class="T"><limit>1</limit></turboFilter>
                </configuration>""");
        // The serialized tree before the calls, compared at the end to prove nothing changed.
        String before = xml(root);
        Namespace ns = root.getNamespace();
        // Each call's key is already present: P, A and L by name attribute, and the turbo filter
        // by its class "T". Every add is skipped even though the new fragments differ.
        LogbackConverterUtils.addProperty(root, ns, "P", "<property name=\"P\" value=\"new\"/>");
        LogbackConverterUtils.addAppender(root, ns, "A", "<appender name=\"A\" class=\"new.Appender\"/>");
        LogbackConverterUtils.addLogger(root, ns, "L", "<logger name=\"L\" level=\"info\"/>");
        LogbackConverterUtils.addTurboFilter(root, ns, "T", "<turboFilter class=\"T\"><limit>2</limit></turboFilter>");
        assertEquals(before, xml(root));
    }

    @Test
    void addedElementsGoToTheEndInTheDocumentNamespace() throws Exception {
        Element root = parse("""
                <configuration xmlns="http://ch.qos.logback/xml/ns/logback">
                    <appender name="OLD"/>
                    <root level="info"/>
                </configuration>""");
        // The fragment has leading spaces and a trailing newline and declares no namespace, yet it
        // is parsed and moved into LOGBACK, down to the nested encoder and pattern elements.
        LogbackConverterUtils.addAppender(root, LOGBACK, "A", "  <appender name=\"A\"><encoder><pattern>%m</pattern>"
                + "</encoder></appender>\n");
        LogbackConverterUtils.addLogger(root, LOGBACK, "L", "<logger name=\"L\"><appender-ref ref=\"A\"/></logger>");
        // A was added just above, so this second fragment is skipped.
        LogbackConverterUtils.addAppender(root, LOGBACK, "A", "<appender name=\"A\" class=\"again\"/>");

        // Elements without a name fall back to their element name, so the root element shows as
        // "root". New elements go after the existing ones.
        assertEquals(List.of("OLD", "root", "A", "L"), root.getChildren().stream()
                .map(child -> child.getAttributeValue("name", child.getName())).collect(Collectors.toList()));
        for (Element element : root.getDescendants(Filters.element())) {
            assertEquals(LOGBACK, element.getNamespace(), element.getName());
        }
    }

    @Test
    void parseErrorsAndAttachedElementsLeaveTheDocumentUnchanged() throws Exception {
        Element root = parse("<configuration><appender name=\"A\"/><logger name=\"L\"/></configuration>");
        String before = xml(root);
        // The fragment is not closed, so it fails to parse and nothing is added.
        LogbackConverterUtils.addAppender(root, Namespace.NO_NAMESPACE, "B", "<appender name=\"B\">");
        // This overload takes an Element that is already attached. It is neither moved nor copied.
        LogbackConverterUtils.addLogger(root, Namespace.NO_NAMESPACE, "M", root.getChild("logger"));
        // A cut-off filter fragment fails to parse in the same way.
        LogbackConverterUtils.addFilterToAppender(root, Namespace.NO_NAMESPACE, "A", "<filter class=");
        assertEquals(before, xml(root));
    }

    @Test
    void removeDetachesEveryMatchAndReturnsTheFirst() throws Exception {
        Element root = parse("""
                <configuration>
                    <appender name="A" class="first"/><appender name="A" class="second"/><appender name="B"/>
                    <root><appender-ref ref="A"/></root>
                </configuration>""");
        Element first = root.getChildren("appender").get(0);

        // The returned element is the first A, identical to the one looked up above, and it has
        // been detached.
        assertSame(first, LogbackConverterUtils.removeAppenderIfExists(root, Namespace.NO_NAMESPACE, "A").get());
        assertNull(first.getParent());
        // Both A appenders are gone and only B is left. The appender-ref pointing at A inside root
        // is not touched.
        assertEquals(1, root.getChildren("appender").size());
        assertEquals("A", root.getChild("root").getChild("appender-ref").getAttributeValue("ref"));
        // No logger named A exists, so the result is an empty Optional.
        assertEquals(Optional.empty(), LogbackConverterUtils.removeLoggerIfExists(root, Namespace.NO_NAMESPACE, "A"));
    }

    @Test
    void updatePropertyOverwritesOrCreatesItFirst() throws Exception {
        Element root = parse("<configuration xmlns=\"http://ch.qos.logback/xml/ns/logback\"><appender name=\"A\"/>"
                + "<property name=\"P\" value=\"old\"/></configuration>");
        // P exists after the appender, so its value is changed in place.
        LogbackConverterUtils.updateProperty(root, LOGBACK, "P", "new");
        // Q does not exist yet, so it is created with the value stored as given, with no
        // substitution.
        LogbackConverterUtils.updateProperty(root, LOGBACK, "Q", "${q:-1}");

        // Index 1 is P, because the new Q property now comes before it.
        assertEquals("new", root.getChildren("property", LOGBACK).get(1).getAttributeValue("value"));
        // The created property is inserted as the root's first content node, in the namespace
        // passed in.
        Element created = (Element) root.getContent(0);
        assertEquals(LOGBACK, created.getNamespace());
        assertEquals("Q", created.getAttributeValue("name"));
        assertEquals("${q:-1}", created.getAttributeValue("value"));
    }

    @Test
    void filterGoesAfterTheLastFilterOnceOnly() throws Exception {
        Element root = parse("""
                <configuration>
                    <appender name="A"><filter class="f1"/><filter class="f2"/><encoder/></appender>
                </configuration>""");
        Element appender = root.getChild("appender");
        // f3 is inserted after f2, the last existing filter, and before the encoder.
        LogbackConverterUtils.addFilterToAppender(root, Namespace.NO_NAMESPACE, "A", "<filter class=\"f3\"/>");
        // f1 is already on the appender, matched by class, so it is not added twice.
        LogbackConverterUtils.addFilterToAppender(root, Namespace.NO_NAMESPACE, "A", "<filter class=\"f1\"/>");
        // There is no appender named MISSING, so nothing happens and no appender is created.
        LogbackConverterUtils.addFilterToAppender(root, Namespace.NO_NAMESPACE, "MISSING", "<filter class=\"f1\"/>");

        // The null is the encoder, which has no class attribute.
        assertEquals(Arrays.asList("f1", "f2", "f3", null), appender.getChildren().stream()
                .map(child -> child.getAttributeValue("class")).collect(Collectors.toList()));
        assertEquals(1, root.getChildren().size());
    }

    @Test
    void encoderPatternIsReplacedOnlyWhenUnchanged() throws Exception {
        Element root = parse("""
                <configuration>
                    <appender name="A"><encoder><pattern>
                        %m%n
                    </pattern></encoder></appender>
                    <appender name="B"><encoder><layout><pattern>%d %m%n</pattern></layout></encoder></appender>
                </configuration>""");
        // A's pattern text is "%m%n" wrapped in whitespace and still counts as unchanged, so the
        // whole text is replaced.
        LogbackConverterUtils.replaceAppenderEncoderPattern(root, Namespace.NO_NAMESPACE, "A", "%m%n", "%p %m%n");
        // B's pattern sits under a layout and its text differs from "%m%n", so it keeps its own
        // value.
        LogbackConverterUtils.replaceAppenderEncoderPattern(root, Namespace.NO_NAMESPACE, "B", "%m%n", "%p %m%n");
        // There is no appender C; the count check below shows none is created.
        LogbackConverterUtils.replaceAppenderEncoderPattern(root, Namespace.NO_NAMESPACE, "C", "%m%n", "%p %m%n");

        List<Element> appenders = root.getChildren("appender");
        assertEquals("%p %m%n", appenders.get(0).getChild("encoder").getChildText("pattern"));
        assertEquals("%d %m%n", appenders.get(1).getChild("encoder").getChild("layout").getChildText("pattern"));
        assertEquals(2, appenders.size());
    }

    /**
     * The root element of the parsed text, with no schema validation.
     */
    private static Element parse(String xml) throws Exception {
        Document doc = new SAXBuilder().build(new StringReader(xml));
        return doc.getRootElement();
    }

    /**
     * The tree serialized with the default format, so before-and-after strings can be compared.
     */
    private static String xml(Element root) {
        return new XMLOutputter().outputString(root);
    }
}
