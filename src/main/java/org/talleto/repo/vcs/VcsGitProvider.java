/*
 * Enumerates Git hosting providers; GITHUB is the only constant defined.
 */
package org.talleto.repo.vcs;

public enum VcsGitProvider {
    GITHUB
}
