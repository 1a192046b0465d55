/*
 * Enumerates version control types; GIT is the only constant defined.
 */
package org.talleto.repo.vcs;

public enum VcsType {
    GIT
}
