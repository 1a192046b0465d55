package org.talleto.descriptor.repo.vcs;

/**
 * This class used to create Artifactory repository configuration
 *
 */
public class VcsArtifactoryProviderConfiguration extends VcsProviderConfiguration {

    /**
     * The template has four positional placeholders, {0} to {3}. Keep their order when you edit
     * it.
     */
    public VcsArtifactoryProviderConfiguration() {
        super("Artifactory",
                "",
                "{0}/{1}/{2}?ext={3}");
    }
}
