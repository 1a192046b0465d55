/*
 * Immutable record of one site's id, URL and two flags, read from snake_case JSON where unknown
 * keys are skipped rather than rejected.
 */
package org.talleto.federation.grid;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public record GridSitePlan(String jpdId, String url, boolean active, boolean isOrigin) {
}
