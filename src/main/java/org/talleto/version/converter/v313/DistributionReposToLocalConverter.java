/*
 * Turns each distributionRepository into a localRepository, then deletes everything tied to
 * distribution and Bintray. convert builds each local entry from fixed default values plus fields
 * copied from the source entry by calculateAndAddAttribute. It strips bintrayApplicationRef from
 * every federated repository and finally removes the distributionRepositories, bintrayConfig and
 * bintrayApplications sections. Those removals and the federated cleanup run even when no
 * distribution repositories exist.
 */
package org.talleto.version.converter.v313;

import java.util.List;
import java.util.Optional;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * A converter to migrate all the distribution repositories to local repositories in the converted config descriptor.
 * Federated repositories global Bintray auth will be removed since it will be deleted along with the distributions
 * stuff.
 */
@Slf4j
public class DistributionReposToLocalConverter implements XmlConverter {

    @Override
    public void convert(@NonNull Document doc) {
        String simpleName = getClass().getSimpleName();
        log.info("Started {}", simpleName);

        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        Element distributionRepositories = rootElement.getChild("distributionRepositories", namespace);
        if (distributionRepositories != null) {
            List<Element> repositories = distributionRepositories.getChildren("distributionRepository", namespace);
            if (CollectionUtils.isNotEmpty(repositories)) {
                // Fixed values given to every migrated entry, whatever the source held; each entry
                // becomes a generic repository, since the source's type is not copied.
                String type = "generic";
                String dockerApiVersion = "V2";
                String forceNugetAuthentication = "false";
                String handleReleases = "true";
                String maxUniqueSnapshots = "0";
                String suppressPomConsistencyChecks = "true";
                String archiveBrowsingEnabled = "false";
                Element localRepositories = rootElement.getChild("localRepositories", namespace);
                // A config without local repositories gets the section where the distribution one stood.
                if (localRepositories == null) {
                    localRepositories = new Element("localRepositories", namespace);
                    // indexOf is taken while the distribution section is still present, so the new
                    // section lands just before it. Once that section is removed, the new one sits
                    // in its old place.
                    rootElement.addContent(rootElement.indexOf(distributionRepositories), localRepositories);
                }
                for (Element repository : repositories) {
                    // Children are appended in this fixed order, with copied fields added only
                    // when the source has them. For example, a source with key dist and blackedOut
                    // but no yumRootDepth yields key, type generic, the fixed defaults in
                    // sequence, blackedOut, and no yumRootDepth element.
                    Element localRepo = new Element("localRepository", namespace);
                    calculateAndAddAttribute(repository, localRepo, namespace, "key");
                    addAttribute(localRepo, namespace, "type", type);
                    calculateAndAddAttribute(repository, localRepo, namespace, "includesPattern");
                    calculateAndAddAttribute(repository, localRepo, namespace, "repoLayoutRef");
                    addAttribute(localRepo, namespace, "dockerApiVersion", dockerApiVersion);
                    addAttribute(localRepo, namespace, "forceNugetAuthentication", forceNugetAuthentication);
                    calculateAndAddAttribute(repository, localRepo, namespace, "blackedOut");
                    addAttribute(localRepo, namespace, "handleReleases", handleReleases);
                    addAttribute(localRepo, namespace, "maxUniqueSnapshots", maxUniqueSnapshots);
                    addAttribute(localRepo, namespace, "suppressPomConsistencyChecks", suppressPomConsistencyChecks);
                    addAttribute(localRepo, namespace, "archiveBrowsingEnabled", archiveBrowsingEnabled);
                    calculateAndAddAttribute(repository, localRepo, namespace, "snapshotVersionBehavior");
                    calculateAndAddAttribute(repository, localRepo, namespace, "localRepoChecksumPolicyType");
                    calculateAndAddAttribute(repository, localRepo, namespace, "calculateYumMetadata");
                    calculateAndAddAttribute(repository, localRepo, namespace, "yumRootDepth");
                    calculateAndAddAttribute(repository, localRepo, namespace, "debianTrivialLayout");
                    log.info("Migrated Bintray distribution repository {} type to local generic",
                            getChildValue(repository, "key", namespace));
                    // Appended after any existing local repositories, so those keep their order.
                    localRepositories.addContent(localRepo);
                }
            }
        }

        Element federatedRepositories = rootElement.getChild("federatedRepositories", namespace);
        if (federatedRepositories != null) {
            List<Element> repositories = federatedRepositories.getChildren("federatedRepository", namespace);
            for (Element repository : repositories) {
                repository.removeChild("bintrayApplicationRef", namespace);
            }
        }
        // JDOM's removeChild returns false and changes nothing when the child is absent, so these
        // steps need no existence checks.
        rootElement.removeChild("distributionRepositories", namespace);
        rootElement.removeChild("bintrayConfig", namespace);
        rootElement.removeChild("bintrayApplications", namespace);
        log.info("Finished {}", simpleName);
    }

    private void addAttribute(@NonNull Element repo, Namespace namespace,
            @NonNull String name, @NonNull String value) {
        // Always appends and never replaces, so calling it twice with one name leaves two
        // children.
        repo.addContent(new Element(name, namespace).setText(value));
    }

    private void calculateAndAddAttribute(@NonNull Element distributionRepo, @NonNull Element localRepo, Namespace namespace,
            @NonNull String name) {
        // A missing source child ends the copy with nothing added; a child that is present but
        // empty is copied as an empty element.
        String value = getChildValue(distributionRepo, name, namespace);
        if (value == null) {
            return;
        }
        localRepo.addContent(new Element(name, namespace).setText(value));
    }

    private String getChildValue(Element repository, String name, Namespace namespace) {
        // Yields null only when the child is missing; an existing element gives its text, which
        // may be empty.
        return Optional.ofNullable(repository.getChild(name, namespace)).map(Element::getText).orElse(null);
    }
}
