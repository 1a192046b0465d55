package org.talleto.descriptor.repo.vcs;

/**
 * This class used to create GitHubEnterprise repository configuration
 *
 */
public class VcsGitHubEnterpriseProviderConfiguration extends VcsProviderConfiguration {

    public VcsGitHubEnterpriseProviderConfiguration() {
        // The template is relative, with no leading slash, and starts at api/v3.
        super("GitHubEnterprise",
                "",
                "api/v3/repos/{0}/{1}/contents/{2}?ref={3}");
    }
}
