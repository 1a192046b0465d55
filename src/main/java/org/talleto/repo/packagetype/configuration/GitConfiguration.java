package org.talleto.repo.packagetype.configuration;

import lombok.Data;

/**
 * Additional Git registry index Configuration
 */
@Data
public class GitConfiguration {
    /**
     * Unlike the other configurations, no metadata annotations apply here.
     */
    private long modelVersion;
    private String registryUrl = "https://index.crates.io";
}
