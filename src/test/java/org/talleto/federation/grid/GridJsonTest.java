/*
 * Tests the Jackson mapping of GridSitePlan and GridMembershipConfig, using snake_case JSON names
 * and checking that each round trip gives back an equal object.
 */
package org.talleto.federation.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

class GridJsonTest {

    /**
     * A plain ObjectMapper with no settings. It would normally fail on an unknown field, so the
     * snake_case names and the skipping of "extra" come from the classes themselves.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Test
    void gridSitePlanReadsSnakeCaseAndIgnoresUnknownFields() throws Exception {
        GridSitePlan plan = MAPPER.readValue("""
                {"jpd_id":"j1","url":"http://a","active":true,"is_origin":true,"extra":"x"}
                """, GridSitePlan.class);
        // "extra" is dropped, and the four known fields map to the constructor values.
        assertEquals(new GridSitePlan("j1", "http://a", true, true), plan);
        assertEquals(plan, MAPPER.readValue(MAPPER.writeValueAsString(plan), GridSitePlan.class));
    }

    @Test
    void gridMembershipConfigUsesSnakeCase() throws Exception {
        GridMembershipConfig config = GridMembershipConfig.builder().role("member").gridKey("g")
                .jpdId("j1").primaryJpdId("j0").primaryJpdUrl("http://p").build();
        String json = MAPPER.writeValueAsString(config);
        // The JSON is compared as trees, so the order of fields does not matter.
        assertEquals(MAPPER.readTree("""
                {"role":"member","grid_key":"g","jpd_id":"j1","primary_jpd_id":"j0","primary_jpd_url":"http://p"}
                """), MAPPER.readTree(json));
        // The builder-made object reads back equal from its own JSON.
        assertEquals(config, MAPPER.readValue(json, GridMembershipConfig.class));
    }
}
