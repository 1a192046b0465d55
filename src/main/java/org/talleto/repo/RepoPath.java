package org.talleto.repo;

/**
 * A path inside a repository. The path is relative to the repository root, without a leading
 * slash; the root itself is "".
 */
public interface RepoPath {

    String getRepoKey();

    String getPath();
}
