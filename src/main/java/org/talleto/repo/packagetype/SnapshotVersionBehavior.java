/*
 * Snapshot version behavior whose display name is also its config name, so getConfigName gives
 * "Unique", not the constant name.
 */
package org.talleto.repo.packagetype;

import org.talleto.common.config.metadata.MetadataEnum;

public enum SnapshotVersionBehavior implements MetadataEnum {
    UNIQUE("Unique");

    private final String displayName;

    SnapshotVersionBehavior(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getConfigName() {
        return displayName;
    }
}
