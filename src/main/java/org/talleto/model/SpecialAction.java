/*
 * Lists the kinds of special action, with NONE meaning none.
 */
package org.talleto.model;

public enum SpecialAction {
    NONE,
    PERFORM_POM_CLEANUP_POLICY,
    PERFORM_CONFIGURATION_REPLICATOR
}
