package org.talleto.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.jfrog.access.client.platformconfig.ConfigurationModel;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class PlatformConfigHolder {


    public static final String PLATFORM_CONFIG_PREFIX = "platform.config.";
    public static final String PLATFORM_GENERAL_CONFIG_KEY = PLATFORM_CONFIG_PREFIX + "general";
    public static final String PLATFORM_SYSTEM_MESSAGE_CONFIG_KEY = PLATFORM_CONFIG_PREFIX + "system.message";

    /**
     * One fixed key per config type, so a repeated add replaces the earlier entry.
     * ConcurrentHashMap rejects null, so adding null throws.
     */
    private final Map<String, ConfigurationModel> config = new ConcurrentHashMap<>();

    public static PlatformConfigHolder getInstance() {
        // InstanceHolder is loaded on first call, giving lazy, thread-safe creation.
        return InstanceHolder.INSTANCE;
    }

    public synchronized void addPlatformGeneralConfig(PlatformGeneralConfig platformGeneralConfig) {
        config.put(PLATFORM_GENERAL_CONFIG_KEY, platformGeneralConfig);
    }

    public synchronized void addPlatformSystemMessageConfig(PlatformSystemMessageConfig platformSystemMessageConfig) {
        config.put(PLATFORM_SYSTEM_MESSAGE_CONFIG_KEY, platformSystemMessageConfig);
    }

    /**
     * Returns a detached copy, then empties the holder so the same entries are not handed out
     * twice. Copy and clear run under the same lock as the adds, so no entry is lost between them.
     */
    public synchronized Map<String, ConfigurationModel> drainConfig() {
        Map<String, ConfigurationModel> mapCopy = config.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        config.clear();
        return mapCopy;
    }

    public boolean isEmpty() {
        return config.isEmpty();
    }

    private static final class InstanceHolder {
        private static final PlatformConfigHolder INSTANCE = new PlatformConfigHolder();
    }
}
