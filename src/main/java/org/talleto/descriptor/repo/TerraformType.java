/*
 * Terraform package kinds, each with a lower-case name that is also its config name.
 */
package org.talleto.descriptor.repo;

import org.talleto.common.config.metadata.MetadataEnum;

public enum TerraformType implements MetadataEnum {
    MODULE("module"),
    PROVIDER("provider");

    private final String name;

    TerraformType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getConfigName() {
        return name;
    }

    /**
     * Matches the constant name or its name ignoring case.
     */
    public static TerraformType valueOfIgnoreCase(String value) {
        for (TerraformType type : values()) {
            if (type.name().equalsIgnoreCase(value) || type.name.equalsIgnoreCase(value)) {
                return type;
            }
        }
        // Null or unknown text matches no constant and ends here; e.g. "Module" or "module" both
        // give MODULE.
        throw new IllegalArgumentException("Unknown terraform type: " + value);
    }
}
