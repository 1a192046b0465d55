package org.jfrog.access.common;

/**
 * Stand-in for the outside enum PermissionScopeResourceType: the kind of resource a permission
 * scope applies to.
 */
public enum PermissionScopeResourceType {
    INTERNAL
}
