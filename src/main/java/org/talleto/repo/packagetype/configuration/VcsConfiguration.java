/*
 * VCS settings defaulting to GIT, with the Git sub-configuration created up front so it starts
 * non-null.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.repo.vcs.VcsType;

@Data
public class VcsConfiguration {

    private long modelVersion;
    private VcsType type = VcsType.GIT;
    private VcsGitConfiguration git = new VcsGitConfiguration();

}
