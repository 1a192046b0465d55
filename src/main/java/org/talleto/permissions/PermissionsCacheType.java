/*
 * Maps a configured permissions-cache mode name to one of three modes, each tied to a profile
 * name, and falls back to LEGACY for unknown names. isLegacyCacheEnabled reads the current setting
 * through fromName.
 */
package org.talleto.permissions;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.UtilityClass;

import org.talleto.common.ConstantValues;

@RequiredArgsConstructor
public enum PermissionsCacheType {

    LEGACY(Profiles.PERMISSIONS_CACHE_LEGACY),
    ACCESS(Profiles.PERMISSIONS_CACHE_ACCESS),
    SHADOW(Profiles.PERMISSIONS_CACHE_SHADOW);

    @Getter
    private final String profileName;

    public static PermissionsCacheType fromName(String permissionsCacheType) {
        try {
            // Trimming and upper-casing make " shadow " resolve to SHADOW. A name such as "foo"
            // makes valueOf throw, so LEGACY is returned. A null argument is not caught here.
            return PermissionsCacheType.valueOf(permissionsCacheType.trim().toUpperCase());
        } catch(IllegalArgumentException e) {
            return LEGACY;
        }
    }

    public static String toProfileName(String permissionsCacheType) {
        return fromName(permissionsCacheType).getProfileName();
    }

    public static boolean isLegacyCacheEnabled() {
        PermissionsCacheType cacheType = fromName(ConstantValues.permissionsCacheType.getString());
        // SHADOW counts as legacy-enabled as well, so only ACCESS returns false.
        return cacheType == LEGACY || cacheType == SHADOW;
    }

    @UtilityClass
    public static final class Profiles {
        public static final String PERMISSIONS_CACHE_LEGACY = "permissions-cache-legacy";
        public static final String PERMISSIONS_CACHE_ACCESS = "permissions-cache-access";
        public static final String PERMISSIONS_CACHE_SHADOW = "permissions-cache-shadow";
    }
}
