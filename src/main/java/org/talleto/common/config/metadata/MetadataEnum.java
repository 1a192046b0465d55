package org.talleto.common.config.metadata;

/**
 * Interface representing enums that expose a config name
 */
public interface MetadataEnum {
    /**
     * The returned names, not the constant names, become the listed values of an enum field.
     */
    String getConfigName();
}
