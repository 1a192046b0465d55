package org.talleto.repo;

/**
 * Repository kinds, in the order reloads are grouped.
 */
public enum RepoDetailsType {
    LOCAL,
    REMOTE,
    VIRTUAL,
    FEDERATED,
    RELEASE_BUNDLE
}
