package org.talleto.version.converter.v160;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Builds the repoLayout elements that the default-layout converters append to repoLayouts.
 */
public final class AddonsDefaultLayoutConverterHelper {

    private AddonsDefaultLayoutConverterHelper() {
    }

    /**
     * A new, detached repoLayout in the given namespace; the caller appends it. A null value leaves
     * its child out. The repoLayouts element is not changed.
     */
    public static Element getRepoLayoutElement(Element repoLayoutsElement, Namespace namespace, String name,
            String artifactPathPattern, String distinctiveDescriptorPathPattern, String descriptorPathPattern,
            String folderIntegrationRevisionRegExp, String fileIntegrationRevisionRegExp) {
        Element repoLayout = new Element("repoLayout", namespace);
        addChild(repoLayout, namespace, "name", name);
        addChild(repoLayout, namespace, "artifactPathPattern", artifactPathPattern);
        addChild(repoLayout, namespace, "distinctiveDescriptorPathPattern", distinctiveDescriptorPathPattern);
        addChild(repoLayout, namespace, "descriptorPathPattern", descriptorPathPattern);
        addChild(repoLayout, namespace, "folderIntegrationRevisionRegExp", folderIntegrationRevisionRegExp);
        addChild(repoLayout, namespace, "fileIntegrationRevisionRegExp", fileIntegrationRevisionRegExp);
        return repoLayout;
    }

    private static void addChild(Element parent, Namespace namespace, String name, String value) {
        if (value != null) {
            parent.addContent(new Element(name, namespace).setText(value));
        }
    }
}
