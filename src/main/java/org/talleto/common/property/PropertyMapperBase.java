package org.talleto.common.property;

/**
 * Base of the property mappers: holds the name the mapped value is stored under.
 */
public abstract class PropertyMapperBase implements PropertyMapper {

    private final String newPropertyName;

    protected PropertyMapperBase(String newPropertyName) {
        this.newPropertyName = newPropertyName;
    }

    @Override
    public String getNewPropertyName() {
        return newPropertyName;
    }
}
