/*
 * Marks a real repo config as local and narrows its type config.
 */
package org.talleto.model;

public interface LocalConfig extends RealRepoConfig {

    @Override
    LocalRepositoryRepoTypeConfig getRepoTypeConfig();

    @Override
    default boolean isLocal() {
        return true;
    }

}
