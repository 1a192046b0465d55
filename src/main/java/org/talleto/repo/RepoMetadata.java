/*
 * Describes a repo's project, sharing and replication flags and environments, with one shared
 * empty instance that has no project, both flags false and no environments.
 */
package org.talleto.repo;

import jakarta.annotation.Nullable;

import java.util.List;

public record RepoMetadata(
        @Nullable String project,
        boolean hasSharedProjects,
        boolean hasReplication,
        List<String> environments) {
    private static final RepoMetadata EMPTY = new RepoMetadata(null, false, false, List.of());

    public static RepoMetadata empty() {
        return EMPTY;
    }
}
