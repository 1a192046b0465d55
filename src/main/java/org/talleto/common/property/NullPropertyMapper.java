package org.talleto.common.property;

/**
 * Property mapper that maps every value to null and has no new property name.
 *
 */
class NullPropertyMapper extends PropertyMapperBase {

    protected NullPropertyMapper() {
        // Null new property name, matching this mapper having no replacement name.
        super(null);
    }

    @Override
    public String map(String origValue) {
        return null;
    }
}
