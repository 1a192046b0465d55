package org.talleto.descriptor.repo.vcs;

/**
 * This class used to create GoogleSource repository configuration
 *
 */

public class VcsGoogleSourceProviderConfiguration extends VcsProviderConfiguration {

    public VcsGoogleSourceProviderConfiguration() {
        // {2} and {3} sit in swapped positions in these two templates.
        super("GoogleSource",
                "",
                "{0}/{1}/+archive/refs/{2}.{3}",
                "{0}/{1}/+/refs/heads/{3}/{2}");
    }


}
