package org.talleto.version.converter;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.talleto.descriptor.repo.RepoType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Making sure that each virtual repository of a given package type will have the attribute of
 * {@code artifactoryRequestsCanRetrieveRemoteArtifacts} set to true if it's not already set to true.
 */
@Slf4j
public class PackageArtifactoryRequestsCanRetrieveRemoteArtifactConverter implements XmlConverter {
    private static final String SEARCHED_ELEMENT = "artifactoryRequestsCanRetrieveRemoteArtifacts";
    private final String name;

    /**
     * Creating a converter for a specific package type.
     *
     * @param packageType RepoType the package type to look for in virtuals.
     */
    public PackageArtifactoryRequestsCanRetrieveRemoteArtifactConverter(RepoType packageType) {
        // The lower-cased enum name is matched against type text; a constant FOO matches "foo".
        this.name = packageType.name().toLowerCase();
    }

    @Override
    public void convert(Document doc) {
        log.info("Starting 'fix {} {}' conversion", name, SEARCHED_ELEMENT);
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        Element virtualRepositoriesElement = rootElement.getChild("virtualRepositories", namespace);
        // A config without a virtualRepositories section is left unchanged, and the finish message
        // is not logged.
        if (virtualRepositoriesElement == null || virtualRepositoriesElement.getChildren() == null) {
            return;
        }
        List<Element> virtualRepositories = virtualRepositoriesElement.getChildren();
        for (Element virtualRepo : virtualRepositories) {
            // Only matching-type repos whose flag is not already true change. Any text other than
            // case-insensitive "true", or a missing flag, counts as false and is rewritten.
            if (virtualRepo.getContent() != null
                    && virtualRepo.getChild("type", namespace) != null
                    && name.equals(virtualRepo.getChild("type", namespace).getText())
                    && !Boolean.parseBoolean(virtualRepo.getChildText(SEARCHED_ELEMENT, namespace))) {
                String repoName = virtualRepo.getChild("key", namespace).getText();
                log.debug("Found {} virtual repository {}", name, repoName);
                Element artifactoryRequestsCanRetrieveRemoteArtifactsElement =
                        virtualRepo.getChild(SEARCHED_ELEMENT, namespace);
                if (artifactoryRequestsCanRetrieveRemoteArtifactsElement == null) {
                    artifactoryRequestsCanRetrieveRemoteArtifactsElement = new Element(SEARCHED_ELEMENT, namespace);
                    virtualRepo.addContent(artifactoryRequestsCanRetrieveRemoteArtifactsElement);
                }
                artifactoryRequestsCanRetrieveRemoteArtifactsElement.setText("true");
                log.debug("Fixed {} virtual repository {}", name, repoName);
            }
        }

        log.info("Finished 'fix {} {}' conversion successfully", name, SEARCHED_ELEMENT);
    }
}
