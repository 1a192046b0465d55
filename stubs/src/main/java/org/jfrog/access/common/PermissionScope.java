package org.jfrog.access.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.jfrog.access.common.v2.Action;

/**
 * Stand-in for the outside class PermissionScope: a value naming actions granted on a resource
 * target and sub-resource.
 */
@Getter
@EqualsAndHashCode
public final class PermissionScope {
    private final PermissionScopeResourceType resourceType;
    private final String target;
    private final String subResource;
    private final Set<Action> actions;

    private PermissionScope(PermissionScopeResourceType resourceType, String target, String subResource,
            Set<Action> actions) {
        this.resourceType = resourceType;
        this.target = target;
        this.subResource = subResource;
        this.actions = actions;
    }

    /**
     * The actions are kept in the given order, in an unmodifiable set.
     */
    public static PermissionScope create(PermissionScopeResourceType resourceType, String target, String subResource,
            Action... actions) {
        return new PermissionScope(resourceType, target, subResource,
                Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(actions))));
    }
}
