/*
 * Adds an "ansible-default" repository layout to the repoLayouts element unless a layout with that
 * name already exists. convert finds repoLayouts under the root and asks alreadyExists whether any
 * layout carries the name. If none does, addAnsibleDefaultLayouts has the shared layout helper
 * build the element and appends it. This makes the conversion idempotent: running it twice leaves
 * a single ansible-default layout.
 */
package org.talleto.version.converter.v3370;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.talleto.version.converter.v160.AddonsDefaultLayoutConverterHelper;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Adds the Ansible default repository layout.
 */
@Slf4j
public class AddAnsibleDefaultLayoutConverter implements XmlConverter {

    /**
     * Matched against child element names without a namespace check, so a name element in any
     * namespace qualifies.
     */
    public static final String NAME = "name";
    public static final String REPO_LAYOUTS = "repoLayouts";

    @Override
    public void convert(Document doc) {
        log.info("Starting 'Add Ansible default repository layout' conversion");
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        Element repoLayoutsElement = rootElement.getChild(REPO_LAYOUTS, namespace);
        if (!alreadyExists(repoLayoutsElement)) {
            addAnsibleDefaultLayouts(repoLayoutsElement, namespace);
        }
        log.info("Finished 'Add Ansible default repository layout' conversion successfully");
    }

    /**
     * Checks every layout's name children and compares the value of each one's first content node
     * with "ansible-default".
     */
    private boolean alreadyExists(Element repoLayoutsElement) {
        return repoLayoutsElement.getChildren().stream()
                .anyMatch(element -> element.getChildren().stream()
                        .filter(e -> NAME.equals(e.getName()))
                        .anyMatch(e -> "ansible-default".equals(e.getContent().get(0).getValue())));
    }

    private void addAnsibleDefaultLayouts(Element repoLayoutsElement, Namespace namespace) {
        // The new layout is appended after all existing content. With namespace "community", name
        // "general" and version "1.0.0", the pattern resolves to
        // collections/community/general/1.0.0/community-general-1.0.0.tar.gz.
        repoLayoutsElement.addContent(
                AddonsDefaultLayoutConverterHelper.getRepoLayoutElement(repoLayoutsElement, namespace,
                        "ansible-default", "collections/[namespace]/[name]/[version]/[namespace]-[name]-[version].tar.gz",
                        "false", null, ".*", ".*"));
    }
}
