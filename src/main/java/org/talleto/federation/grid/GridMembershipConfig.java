/*
 * Holds one grid membership record as a mutable Lombok bean, created by builder or constructors,
 * that Jackson reads and writes with snake_case keys.
 */
package org.talleto.federation.grid;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.jfrog.access.client.platformconfig.ConfigurationModel;

/**
 * Under the snake_case strategy, gridKey maps to grid_key and primaryJpdUrl maps to
 * primary_jpd_url.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class GridMembershipConfig implements ConfigurationModel {
    private String role;
    private String gridKey;
    private String jpdId;
    private String primaryJpdId;
    private String primaryJpdUrl;
}
