/*
 * Immutable pair of old and new base URLs with Lombok-generated accessors.
 */
package org.talleto.model;

import lombok.Data;

@Data
public class ReplaceUrlConfig {

    private final String oldBaseUrl;
    private final String newBaseUrl;
}
