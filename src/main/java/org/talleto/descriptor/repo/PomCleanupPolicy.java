package org.talleto.descriptor.repo;

/**
 * POM repository-references cleanup policy; same constant names as
 * {@link org.talleto.repo.packagetype.PomCleanupPolicy}.
 */
public enum PomCleanupPolicy {
    discard_active_reference
}
