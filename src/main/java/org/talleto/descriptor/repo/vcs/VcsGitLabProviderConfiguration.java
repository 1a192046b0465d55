/*
 * Configures GitLab with two API v4 path templates; %2F URL-encodes the slash joining {0} and {1}
 * into one project id.
 */
package org.talleto.descriptor.repo.vcs;

public class VcsGitLabProviderConfiguration extends VcsProviderConfiguration {

    public VcsGitLabProviderConfiguration() {
        super("GitLab",
                "",
                "api/v4/projects/{0}%2F{1}/repository/archive.{3}?sha={2}",
                "api/v4/projects/{0}%2F{1}/repository/files/{2}/raw?ref={3}");
    }
}
