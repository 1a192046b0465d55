/*
 * Ensures the configuration has a "skills-default" repository layout and points skills
 * repositories at it. convert first scans the children of repoLayouts for one whose "name" child
 * reads "skills-default" and appends a new layout only when none is found. It then walks
 * localRepositories and federatedRepositories and rewrites the repoLayoutRef of each skills repo
 * that names another layout. The update step runs whether or not the layout was just added.
 */
package org.talleto.version.converter.v352;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.talleto.version.converter.v160.AddonsDefaultLayoutConverterHelper;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Adds the default "skills-default" repository layout to the XML configuration.
 * Also updates local and federated repos of type "skills" that use a non-default layout to use "skills-default".
 */
@Slf4j
public class AddSkillsDefaultLayoutConverter implements XmlConverter {
    private static final String NAME = "name";
    private static final String REPO_LAYOUTS = "repoLayouts";
    private static final String SKILLS_TYPE = "skills";
    private static final String REPO_LAYOUT_REF = "repoLayoutRef";

    @Override
    public void convert(Document doc) {
        log.info("Starting 'Add Skills default repository layout' conversion");
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        // getChild returns null when repoLayouts is absent, and alreadyExists then dereferences
        // it, so the root must contain a repoLayouts element in its own namespace.
        Element repoLayoutsElement = rootElement.getChild(REPO_LAYOUTS, namespace);
        if (!alreadyExists(repoLayoutsElement)) {
            addLayout(repoLayoutsElement, namespace);
        }
        // Repos are switched only after the layout check, so by this point "skills-default" has
        // either been found or appended.
        updateSkillsRepoLayouts(rootElement, namespace);
        log.info("Finished 'Add Skills default repository layout' conversion");
    }

    private void updateSkillsRepoLayouts(Element rootElement, Namespace namespace) {
        updateReposInContainer(rootElement, namespace, "localRepositories", "localRepository");
        updateReposInContainer(rootElement, namespace, "federatedRepositories", "federatedRepository");
    }

    private void updateReposInContainer(Element rootElement, Namespace namespace,
                                        String containerName, String childName) {
        Element container = rootElement.getChild(containerName, namespace);
        // A missing container, such as a config without federatedRepositories, is not an error and
        // leaves that group untouched.
        if (container == null) {
            return;
        }

        // Only direct children with the given name in the root namespace are visited; getChildText
        // returns null for a missing type or repoLayoutRef child.
        List<Element> repos = container.getChildren(childName, namespace);
        for (Element repo : repos) {
            String type = repo.getChildText("type", namespace);
            String layoutRef = repo.getChildText(REPO_LAYOUT_REF, namespace);
            // Matching on the type text is exact and case-sensitive. A skills repo already on
            // "skills-default", or one without repoLayoutRef, is left alone, so a rerun changes nothing.
            if (SKILLS_TYPE.equals(type) && layoutRef != null && !"skills-default".equals(layoutRef)) {
                // The key is used only in the log line and may be null.
                String repoKey = repo.getChildText("key", namespace);
                log.info("Updating layout for skills repo '{}' from '{}' to 'skills-default'",
                        repoKey, layoutRef);
                // getChild cannot return null here, because layoutRef was non-null for the same
                // child name.
                repo.getChild(REPO_LAYOUT_REF, namespace).setText("skills-default");
            }
        }
    }

    /**
     * Names are matched on local name in any namespace, and each matching "name" element must have
     * at least one content node, or get(0) throws IndexOutOfBoundsException.
     */
    private boolean alreadyExists(Element repoLayoutsElement) {
        return repoLayoutsElement.getChildren().stream()
                .anyMatch(element -> element.getChildren().stream()
                        .filter(e -> NAME.equals(e.getName()))
                        .anyMatch(e -> "skills-default".equals(e.getContent().get(0).getValue())));
    }

    private void addLayout(Element repoLayoutsElement, Namespace namespace) {
        log.info("Adding Skills default repository layout");
        repoLayoutsElement.addContent(AddonsDefaultLayoutConverterHelper
                .getRepoLayoutElement(repoLayoutsElement, namespace, "skills-default",
                        "[module]/[version]/[module]-[version].[ext]",
                        "false", null,
                        ".*", ".*"));
    }
}
