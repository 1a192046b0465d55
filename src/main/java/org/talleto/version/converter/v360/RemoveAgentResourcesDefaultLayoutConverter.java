/*
 * Migrates a configuration document so that no repository points at the "agent-resources-default"
 * layout and that layout's definition is gone. convert first redirects references, then deletes
 * definitions, and both steps search only direct children of the root in the root's namespace.
 * Each repository listed under the local, federated, remote and virtual containers has its
 * repoLayoutRef text changed to "agent-packages-default" when it equals the legacy name exactly.
 * Then every repoLayout whose name child holds the legacy name is removed from repoLayouts.
 * Elements that don't match are left as they are.
 */
package org.talleto.version.converter.v360;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Removes the legacy {@code "agent-resources-default"} repo-layout definition and rewrites
 * any repository that referenced it by {@code repoLayoutRef} to instead reference
 * {@code "agent-packages-default"}.
 * <p>
 * When no repository references the legacy name, the rewrite loop is a no-op.
 */
@Slf4j
public class RemoveAgentResourcesDefaultLayoutConverter implements XmlConverter {

    /**
     * Compared with exact, case-sensitive string equality against the raw element text, so a value
     * with surrounding whitespace does not match.
     */
    private static final String LEGACY_LAYOUT = "agent-resources-default";

    private static final String REPO_LAYOUTS = "repoLayouts";
    private static final String REPO_LAYOUT = "repoLayout";
    private static final String NAME = "name";
    private static final String KEY = "key";
    private static final String REPO_LAYOUT_REF = "repoLayoutRef";

    /**
     * Pairs of (repo-container, leaf-repo) element names whose layout references are rewritten.
     */
    private static final String[][] REPO_CONTAINERS = new String[][]{
            {"localRepositories", "localRepository"},
            {"federatedRepositories", "federatedRepository"},
            {"remoteRepositories", "remoteRepository"},
            {"virtualRepositories", "virtualRepository"},
    };

    @Override
    public void convert(Document doc) {
        Element rootElement = doc.getRootElement();
        // All lookups below use this namespace, so elements declared in a different namespace are
        // not found and stay unchanged.
        Namespace namespace = rootElement.getNamespace();

        rewriteLegacyLayoutRefs(rootElement, namespace);
        removeLegacyLayoutDefinition(rootElement, namespace);
    }

    /**
     * Processes each container pair in array order, and a container that is missing simply
     * contributes nothing.
     */
    private void rewriteLegacyLayoutRefs(Element rootElement, Namespace namespace) {
        for (String[] container : REPO_CONTAINERS) {
            rewriteContainerRefs(rootElement, namespace, container[0], container[1]);
        }
    }

    /**
     * Looks only at the container that is a direct child of the root, and only at repositories
     * directly inside it.
     */
    private void rewriteContainerRefs(Element rootElement, Namespace namespace, String containerName, String childName) {
        Element container = rootElement.getChild(containerName, namespace);
        if (container == null) {
            return;
        }
        for (Element repo : container.getChildren(childName, namespace)) {
            Element layoutRefElement = repo.getChild(REPO_LAYOUT_REF, namespace);
            // Repositories with no repoLayoutRef child, or with any other layout name, are
            // skipped.
            if (layoutRefElement == null || !LEGACY_LAYOUT.equals(layoutRefElement.getText())) {
                continue;
            }
            // The key is read only for the log line and is null when the repository has no key
            // child.
            String repoKey = repo.getChildText(KEY, namespace);
            layoutRefElement.setText("agent-packages-default");
            log.info("Rewrote repoLayoutRef for repo '{}' from '{}' to '{}'",
                    repoKey, LEGACY_LAYOUT, "agent-packages-default");
        }
    }

    private void removeLegacyLayoutDefinition(Element rootElement, Namespace namespace) {
        Element repoLayoutsElement = rootElement.getChild(REPO_LAYOUTS, namespace);
        if (repoLayoutsElement == null) {
            return;
        }
        // Matches are gathered first and removed afterwards because JDOM's getChildren list is
        // live, and removing content while iterating it would break the loop.
        List<Element> layoutsToRemove = new ArrayList<>();
        for (Element repoLayout : repoLayoutsElement.getChildren(REPO_LAYOUT, namespace)) {
            if (LEGACY_LAYOUT.equals(repoLayout.getChildText(NAME, namespace))) {
                layoutsToRemove.add(repoLayout);
            }
        }
        // If several layouts share the legacy name, each is removed and logged separately.
        for (Element repoLayout : layoutsToRemove) {
            repoLayoutsElement.removeContent(repoLayout);
            log.info("Removed legacy repo layout '{}'", LEGACY_LAYOUT);
        }
    }

}
