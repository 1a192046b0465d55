/*
 * Converters pass the configuration root and its namespace. The add methods look for an existing
 * child through find, using its name attribute or, for turbo filters, its class attribute, and add
 * nothing when one matches. XML text is parsed only after that check, so text for a child that is
 * already present is never parsed. Appender edits first resolve the appender through findAppender
 * and return when it is missing.
 */
package org.talleto.logging.converter;

import java.io.StringReader;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.ObjectUtils;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.Text;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;

/**
 * Shared edits of a logback.xml document for the logback converters. Every method works on the direct children of
 * the {@code <configuration>} root in its namespace; "not found" is logged, and a failure is logged with
 * {@link #logError} and leaves the document unchanged.
 */
@Slf4j
public final class LogbackConverterUtils {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private LogbackConverterUtils() {
    }

    public static void addAppender(Element root, Namespace ns, String appenderName, String appenderXml) {
        // If an appender with this name already exists, appenderXml is never parsed, even when it
        // is malformed.
        addIfAbsent(root, ns, "appender", "name", appenderName, () -> parse(appenderXml, ns));
    }

    public static void addAppender(Element root, Namespace ns, String appenderName, Element appender) {
        // JDOM refuses an element that still has a parent; addIfAbsent catches and logs that
        // refusal. An element returned by removeAppenderIfExists is already detached and can be
        // passed here.
        addIfAbsent(root, ns, "appender", "name", appenderName, () -> appender);
    }

    public static void addLogger(Element root, Namespace ns, String loggerName, String loggerXml) {
        addIfAbsent(root, ns, "logger", "name", loggerName, () -> parse(loggerXml, ns));
    }

    public static void addLogger(Element root, Namespace ns, String loggerName, Element logger) {
        addIfAbsent(root, ns, "logger", "name", loggerName, () -> logger);
    }

    /**
     * All appenders with that name are removed; only the first is returned.
     */
    public static Optional<Element> removeAppenderIfExists(Element root, Namespace ns, String appenderName) {
        return removeIfExists(root, ns, "appender", appenderName);
    }

    public static Optional<Element> removeLoggerIfExists(Element root, Namespace ns, String loggerName) {
        return removeIfExists(root, ns, "logger", loggerName);
    }

    public static void addProperty(Element root, Namespace ns, String propertyName, String propertyXml) {
        // The new property goes at the end of the root, unlike updateProperty, which inserts at
        // index 0.
        addIfAbsent(root, ns, "property", "name", propertyName, () -> parse(propertyXml, ns));
    }

    /**
     * Overwrites the value of the named property, or creates the property as the first content of the root so that
     * it precedes every reader of it.
     */
    public static void updateProperty(Element root, Namespace ns, String propertyName, String value) {
        Optional<Element> property = find(root, ns, "property", "name", propertyName);
        if (property.isPresent()) {
            property.get().setAttribute("value", value);
        } else {
            log.info("Property {} not found in logback configuration, creating it", propertyName);
            // Index 0 puts the property before any leading text node as well, so it comes ahead of
            // every appender that reads it.
            root.addContent(0, new Element("property", ns).setAttribute("name", propertyName)
                    .setAttribute("value", value));
        }
    }

    public static void addTurboFilter(Element root, Namespace ns, String filterClass, String turboFilterXml) {
        // Turbo filters are keyed by their class attribute, not by a name.
        addIfAbsent(root, ns, "turboFilter", "class", filterClass, () -> parse(turboFilterXml, ns));
    }

    /**
     * Inserts the filter after the appender's last filter (or as its first content), unless a filter of the same
     * class is already there.
     */
    public static void addFilterToAppender(Element root, Namespace ns, String appenderName, String filterXml) {
        Element appender = findAppender(root, ns, appenderName);
        if (appender == null) {
            return;
        }
        try {
            // Parse errors are caught below, so a bad filterXml leaves the appender untouched.
            Element filter = parse(filterXml, ns);
            List<Element> filters = appender.getChildren("filter", ns);
            String filterClass = filter.getAttributeValue("class");
            // Objects.equals makes a new filter without a class attribute match an existing filter
            // that also has none.
            if (filters.stream().anyMatch(f -> Objects.equals(filterClass, f.getAttributeValue("class")))) {
                log.info("Appender {} already has filter {}", appenderName, filterClass);
                return;
            }
            // indexOf counts text nodes as content. E.g. content [text, encoder, text, filter]
            // gives index 3 + 1 = 4, directly after that filter; with no filters the new one goes
            // before the encoder.
            int index = filters.isEmpty() ? 0 : appender.indexOf(filters.get(filters.size() - 1)) + 1;
            appender.addContent(index, filter);
        } catch (Exception e) {
            logError(e, appenderName);
        }
    }

    public static void replaceAppenderFilterClass(Element root, Namespace ns, String appenderName, String fromClass,
            String toClass) {
        Element appender = findAppender(root, ns, appenderName);
        if (appender != null) {
            // Every filter of fromClass is renamed; if none match, nothing changes.
            appender.getChildren("filter", ns).stream()
                    .filter(filter -> fromClass.equals(filter.getAttributeValue("class")))
                    .forEach(filter -> filter.setAttribute("class", toClass));
        }
    }

    /**
     * Replaces the text of {@code encoder/pattern} or {@code encoder/layout/pattern} only when it still equals
     * currentPattern, so a customised pattern is kept.
     */
    public static void replaceAppenderEncoderPattern(Element root, Namespace ns, String appenderName,
            String currentPattern, String newPattern) {
        Element appender = findAppender(root, ns, appenderName);
        if (appender == null) {
            return;
        }
        // encoder/pattern wins; encoder/layout/pattern is tried only when the first is missing.
        Element pattern = ObjectUtils.firstNonNull(child(appender, ns, "encoder", "pattern"),
                child(appender, ns, "encoder", "layout", "pattern"));
        // The stored text is trimmed before comparing, so a pattern wrapped in indentation still
        // matches; newPattern is written as given.
        if (pattern != null && pattern.getText().trim().equals(currentPattern)) {
            pattern.setText(newPattern);
        } else {
            log.info("Appender {} has no pattern equal to the one to replace, keeping it", appenderName);
        }
    }

    public static void logError(Exception e, String name) {
        // The short message is logged at error level; the stack trace appears only at debug level.
        log.error("Logback conversion failed for {}: {}", name, e.getMessage());
        log.debug("Logback conversion failure for {}", name, e);
    }

    private static void addIfAbsent(Element root, Namespace ns, String tag, String keyAttribute, String key,
            Callable<Element> element) {
        if (find(root, ns, tag, keyAttribute, key).isPresent()) {
            log.info("Logback configuration already has {} {}, keeping it", tag, key);
            return;
        }
        try {
            // The element is wrapped in an indent and a newline and appended after the root's last
            // content. If element.call() throws, the list is never built and nothing is added; a
            // null element makes List.of throw, and that is logged too.
            root.addContent(List.of(new Text("    "), element.call(), new Text("\n")));
        } catch (Exception e) {
            logError(e, key);
        }
    }

    private static Optional<Element> removeIfExists(Element root, Namespace ns, String tag, String name) {
        // Matches are collected first because getChildren returns a live list, and detach would
        // change it while it is being streamed.
        List<Element> found = root.getChildren(tag, ns).stream()
                .filter(element -> name.equals(element.getAttributeValue("name")))
                .collect(Collectors.toList());
        if (found.isEmpty()) {
            log.info("No {} {} in logback configuration, nothing to remove", tag, name);
        }
        // Duplicates are all detached; with no match the result is an empty Optional.
        found.forEach(Element::detach);
        return found.stream().findFirst();
    }

    private static Optional<Element> find(Element root, Namespace ns, String tag, String keyAttribute, String key) {
        // key.equals means a child without the attribute never matches; only the first match is
        // used.
        return root.getChildren(tag, ns).stream()
                .filter(element -> key.equals(element.getAttributeValue(keyAttribute)))
                .findFirst();
    }

    private static Element findAppender(Element root, Namespace ns, String appenderName) {
        Optional<Element> appender = find(root, ns, "appender", "name", appenderName);
        if (appender.isEmpty()) {
            log.warn("Appender {} not found in logback configuration", appenderName);
        }
        return appender.orElse(null);
    }

    private static Element child(Element parent, Namespace ns, String... path) {
        Element element = parent;
        // Walking stops at the first missing step, so e.g. an appender with an encoder but no
        // layout gives null for encoder/layout/pattern.
        for (int i = 0; i < path.length && element != null; i++) {
            element = element.getChild(path[i], ns);
        }
        return element;
    }

    /**
     * Parses one element (non-validating) and moves it and its descendants without a namespace into ns.
     */
    private static Element parse(String xml, Namespace ns) throws Exception {
        // trim lets text with leading whitespace before an XML declaration still parse. detach
        // frees the element from its temporary document so it can be added elsewhere.
        Element element = new SAXBuilder().build(new StringReader(xml.trim())).getRootElement().detach();
        // Only elements without a namespace are moved; elements with an explicit namespace keep
        // it. Attributes are left as they are.
        if (Namespace.NO_NAMESPACE.equals(element.getNamespace())) {
            element.setNamespace(ns);
        }
        for (Element descendant : element.getDescendants(Filters.element())) {
            if (Namespace.NO_NAMESPACE.equals(descendant.getNamespace())) {
                descendant.setNamespace(ns);
            }
        }
        return element;
    }
}
