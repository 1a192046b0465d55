package org.jfrog.access.client.platformconfig;

/**
 * Stand-in for the outside interface org.jfrog.access.client.platformconfig.ConfigurationModel:
 * marker of the platform configuration models.
 */
public interface ConfigurationModel {
}
