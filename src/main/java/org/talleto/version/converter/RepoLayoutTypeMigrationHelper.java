package org.talleto.version.converter;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Helper that migrates existing local and federated repositories of a given type to a new repo layout,
 * setting their layout reference to the new layout name when it differs.
 */
@Slf4j
public final class RepoLayoutTypeMigrationHelper {

    private static final String LOCAL_REPOSITORIES = "localRepositories";
    private static final String LOCAL_REPOSITORY = "localRepository";
    private static final String FEDERATED_REPOSITORIES = "federatedRepositories";
    private static final String FEDERATED_REPOSITORY = "federatedRepository";
    private static final String TYPE = "type";
    private static final String KEY = "key";
    private static final String REPO_LAYOUT_REF = "repoLayoutRef";

    /**
     * Static helper only; it cannot be instantiated.
     */
    private RepoLayoutTypeMigrationHelper() {
    }

    /**
     * Migrates all existing repositories of the given type that don't use the new layout reference
     * to use the new layout.
     *
     * @param rootElement    The root element of the config descriptor
     * @param namespace      The XML namespace
     * @param repoType       The repository type to migrate
     * @param newLayoutName  The new layout name to set
     */
    public static void migrateExistingRepos(Element rootElement, Namespace namespace,
                                            String repoType, String newLayoutName) {
        // Migrate local repositories
        migrateContainer(rootElement, namespace,
                LOCAL_REPOSITORIES, LOCAL_REPOSITORY,
                repoType, newLayoutName);

        // Migrate federated repositories
        migrateContainer(rootElement, namespace,
                FEDERATED_REPOSITORIES, FEDERATED_REPOSITORY,
                repoType, newLayoutName);
    }

    /**
     * Only direct children with childName in the given namespace are visited. Other elements in
     * the container are ignored.
     */
    private static void migrateContainer(Element rootElement, Namespace namespace,
                                         String containerName, String childName,
                                         String repoType, String newLayoutName) {
        Element container = rootElement.getChild(containerName, namespace);
        // A missing container has no repos of this kind, so there is nothing to migrate.
        if (container == null) {
            return;
        }

        List<Element> repos = container.getChildren(childName, namespace);
        for (Element repo : repos) {
            // getChildText returns null for an absent child. repoType.equals(null) is false, so
            // repos without a type are skipped.
            String type = repo.getChildText(TYPE, namespace);
            // A repo without a layout reference has none to change and is kept as is.
            String layoutRef = repo.getChildText(REPO_LAYOUT_REF, namespace);

            // Check if this repo matches the target type and doesn't already use the new layout
            if (repoType.equals(type) && layoutRef != null && !newLayoutName.equals(layoutRef)) {
                String repoKey = repo.getChildText(KEY, namespace);
                log.info("Migrating {} repo '{}' layout from '{}' to '{}'",
                        repoType, repoKey, layoutRef, newLayoutName);
                // Only the layout reference text changes; key, type and all other fields stay as
                // they were.
                repo.getChild(REPO_LAYOUT_REF, namespace).setText(newLayoutName);
            }
        }
    }
}
