package org.talleto.descriptor.repo.vcs;

/**
 * This class used to create Custom repository configuration
 *
 */
public class VcsCustomProviderConfiguration extends VcsProviderConfiguration {

    /**
     * Both templates are empty strings, so this provider has no URL pattern built in.
     */
    public VcsCustomProviderConfiguration() {
        super("Custom",
                "",
                "");
    }
}
