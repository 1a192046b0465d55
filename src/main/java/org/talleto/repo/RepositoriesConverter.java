package org.talleto.repo;

import java.util.Map;

/**
 * Converts repositories of an older configuration version.
 */
public interface RepositoriesConverter {

    /**
     * @param oldVersion Old configuration version
     * @return true if this converter should run convert
     */
    boolean isInterested(long oldVersion);

    /**
     * @param rawRepos Repositories from the old descriptor
     */
    void convert(Map<String, Object> rawRepos);
}
