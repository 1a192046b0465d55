package org.talleto.sapi.fs;

import org.talleto.fs.ItemInfo;
import org.talleto.repo.RepoPath;

/**
 * An item of the virtual file system. It does not extend RepoPath, so the RepoPath and VfsItem
 * overloads of a method stay distinct.
 */
public interface VfsItem<T extends ItemInfo> {

    String getPath();

    RepoPath getRepoPath();
}
