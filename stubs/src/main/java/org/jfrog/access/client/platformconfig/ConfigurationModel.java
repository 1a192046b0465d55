package org.jfrog.access.client.platformconfig;

/**
 * Stand-in for the outside interface ConfigurationModel: a marker for platform configuration models.
 */
public interface ConfigurationModel {
}
