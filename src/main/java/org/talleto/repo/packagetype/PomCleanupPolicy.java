package org.talleto.repo.packagetype;

/**
 * Same constant names as {@link org.talleto.descriptor.repo.PomCleanupPolicy}, whose names are the
 * package-config defaults parsed with valueOf.
 */
public enum PomCleanupPolicy {
    discard_active_reference
}
