package org.talleto.version.converter;

/**
 *  Converts a configuration object
 *
 * @param <T> Type of the configuration
 */
@FunctionalInterface
public interface ConfigurationConverter<T> {

    /**
     * Changes the given configuration in place; nothing is returned.
     */
    void convert(T configuration);
}
