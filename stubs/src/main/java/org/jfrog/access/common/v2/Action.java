package org.jfrog.access.common.v2;

/**
 * Stand-in for the outside enum Action: an action a permission grants.
 */
public enum Action {
    WRITE
}
