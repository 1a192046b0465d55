/*
 * Carries one system configuration change: a required change type plus the old and new
 * configuration objects. It exposes only getters and is compared by value through generated equals
 * and hashCode.
 */
package org.talleto.system.config.change.event;

import jakarta.validation.constraints.NotNull;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
@AllArgsConstructor(onConstructor_ = @__(@ConstructorProperties({"systemConfigChangeEventType", "oldConfig", "newConfig"})))
public class SystemConfigChangeEvent {
    @NotNull
    private SystemConfigChangeEventType systemConfigChangeEventType;
    private Object oldConfig;
    private Object newConfig;

    // Each constant carries a short human-readable label, returned by getType.
    public enum SystemConfigChangeEventType {
        ARTIFACTORY_CONFIG_DESCRIPTOR("descriptor"),
        KEYSTORE_CONFIG_REMOVE_KEY_PAIR("remove key pair"),
        KEYSTORE_CONFIG_REMOVE_KEY_STORE("remove key store");

        private final String type;

        SystemConfigChangeEventType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
