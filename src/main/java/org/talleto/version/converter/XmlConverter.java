package org.talleto.version.converter;

import org.jdom2.Document;
import org.jdom2.Element;

import java.util.Arrays;
import java.util.List;

/**
 * Converts an XML configuration document in place.
 */
public interface XmlConverter extends ConfigurationConverter<Document> {

    @Override
    void convert(Document doc);

    /**
     * Returns the content index of the last direct child of the parent (in its namespace) named one of the given
     * names, or the index of the parent's last content when there is none, so that index + 1 appends at the end.
     */
    default int findLastLocation(Element parent, String... childNames) {
        List<String> names = Arrays.asList(childNames);
        int lastLocation = -1;
        for (Element child : parent.getChildren()) {
            if (names.contains(child.getName()) && child.getNamespace().equals(parent.getNamespace())) {
                lastLocation = Math.max(lastLocation, parent.indexOf(child));
            }
        }
        return lastLocation < 0 ? parent.getContentSize() - 1 : lastLocation;
    }
}
