/*
 * Git VCS settings: the provider, GITHUB unless set, and a download URL.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.repo.vcs.VcsGitProvider;

@Data
public class VcsGitConfiguration {
    private VcsGitProvider provider = VcsGitProvider.GITHUB;
    private String downloadUrl;
}
