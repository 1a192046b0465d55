/*
 * Moves repositories of type "agentresources" to "agentpackages" in the localRepositories and
 * federatedRepositories groups, in that order. For each matching repo it rewrites the type text.
 * It changes repoLayoutRef only when that reads exactly "agent-resources-default", so a repo on a
 * custom layout keeps it. A missing group is skipped, and a rerun finds no legacy types left, so
 * it changes nothing.
 */
package org.talleto.version.converter.v357;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Migrates local and federated repositories of type "agentresources" to "agentpackages".
 * Also updates the repo layout from "agent-resources-default" to "agent-packages-default" where it is used.
 */
@Slf4j
public class MigrateAgentResourcesToAgentPackagesConverter implements XmlConverter {
    private static final String LEGACY_TYPE = "agentresources";
    private static final String NEW_TYPE = "agentpackages";
    private static final String LEGACY_LAYOUT = "agent-resources-default";
    private static final String LOCAL_REPOSITORIES = "localRepositories";
    private static final String LOCAL_REPOSITORY = "localRepository";
    private static final String FEDERATED_REPOSITORIES = "federatedRepositories";
    private static final String FEDERATED_REPOSITORY = "federatedRepository";
    private static final String TYPE = "type";
    private static final String KEY = "key";
    private static final String REPO_LAYOUT_REF = "repoLayoutRef";

    @Override
    public void convert(Document doc) {
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();

        migrateContainer(rootElement, namespace, LOCAL_REPOSITORIES, LOCAL_REPOSITORY);
        migrateContainer(rootElement, namespace, FEDERATED_REPOSITORIES, FEDERATED_REPOSITORY);
    }

    private void migrateContainer(Element rootElement, Namespace namespace,
                                  String containerName, String childName) {
        Element container = rootElement.getChild(containerName, namespace);
        if (container == null) {
            return;
        }

        List<Element> repos = container.getChildren(childName, namespace);
        for (Element repo : repos) {
            String type = repo.getChildText(TYPE, namespace);
            // Exact, case-sensitive match; a repo with no type child yields null and is skipped.
            if (!LEGACY_TYPE.equals(type)) {
                continue;
            }

            String repoKey = repo.getChildText(KEY, namespace);
            // Safe to dereference, since a non-null type text means the type child exists.
            repo.getChild(TYPE, namespace).setText(NEW_TYPE);

            Element layoutRefElement = repo.getChild(REPO_LAYOUT_REF, namespace);
            // Example: a repo with repoLayoutRef "simple-default" gets the new type but keeps
            // "simple-default"; a repo without repoLayoutRef gets only the type change.
            if (layoutRefElement != null && LEGACY_LAYOUT.equals(layoutRefElement.getText())) {
                layoutRefElement.setText("agent-packages-default");
            }

            // The key may be null if the repo has no key child; it is only logged.
            log.info("Migrated agentresources repo '{}' to agentpackages", repoKey);
        }
    }
}
