/*
 * Checks how a permissions cache type is picked from a name or from the JVM system property named
 * by ConstantValues.permissionsCacheType, and that the legacy cache stays on unless the type is
 * access.
 */
package org.talleto.permissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.talleto.common.ConstantValues;

class PermissionsCacheTypeTest {

    @AfterEach
    void clearProperty() {
        // System properties are JVM-wide, so a value left here would change the unset-property
        // result that other tests expect.
        System.clearProperty(ConstantValues.permissionsCacheType.getPropertyName());
    }

    @Test
    void resolvesNamesToProfiles() {
        // Matching is expected to trim spaces and ignore case, and an unknown name falls back to
        // LEGACY rather than failing.
        assertEquals(PermissionsCacheType.ACCESS, PermissionsCacheType.fromName(" Access "));
        assertEquals(PermissionsCacheType.LEGACY, PermissionsCacheType.fromName("bogus"));
        // A profile name is permissions-cache- plus the lower-case type, and an empty name gives
        // the legacy profile.
        assertEquals("permissions-cache-shadow", PermissionsCacheType.toProfileName("SHADOW"));
        assertEquals("permissions-cache-legacy", PermissionsCacheType.toProfileName(""));
        // A null name is not treated as unknown: it throws instead of giving LEGACY.
        assertThrows(NullPointerException.class, () -> PermissionsCacheType.fromName(null));
    }

    @Test
    void legacyCacheIsOffOnlyForAccess() {
        assertTrue(PermissionsCacheType.isLegacyCacheEnabled());
        System.setProperty(ConstantValues.permissionsCacheType.getPropertyName(), "shadow");
        assertTrue(PermissionsCacheType.isLegacyCacheEnabled());
        System.setProperty(ConstantValues.permissionsCacheType.getPropertyName(), "access");
        assertFalse(PermissionsCacheType.isLegacyCacheEnabled());
    }
}
