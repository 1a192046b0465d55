/*
 * Defines the contract for turning a flat string map into a typed package configuration, plus a
 * helper that parses a JSON array value.
 */
package org.talleto.util;

import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.annotation.Nonnull;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jfrog.common.JsonUtils;

public interface BasePackageTypeConfigMapper<T> {
    String MODEL_VERSION = "modelVersion";

    T map(Map<String, String> packageTypeConfig);

    /**
     * Returns null, not an empty list, when the key is missing or blank; a value such as ["a","b"]
     * becomes a two-element list.
     */
    default List<String> jsonStringToList(@Nonnull String key, @Nonnull Map<String, String> packageTypeConfig) {
        String strList = packageTypeConfig.get(key);
        return StringUtils.isBlank(strList) ? null : JsonUtils.getInstance()
                .readValue(strList, new TypeReference<List<String>>() {});
    }
}
