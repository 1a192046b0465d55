package org.talleto.common.property;

/**
 * Maps an object to a value.
 *
 */
public interface PropertyMapper {

    /**
     * Maps the original value to a new one.
     *
     * @param origValue The original value to be mapped.
     */
    String map(String origValue);

    /**
     * Property name the mapped value is stored under.
     */
    String getNewPropertyName();

}
