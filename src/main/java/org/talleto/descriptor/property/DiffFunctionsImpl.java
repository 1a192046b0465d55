/*
 * Builds field-by-field diffs for property descriptors, where a property set holds properties and
 * a property holds predefined values. The property and property-set comparisons hand their
 * collections to DiffUtils.diffCollection, passing this instance, the element class and a key
 * getter, and fold the nested result into the parent's DiffResult under one field name. The
 * constructor fills the name-keyed map that diffFor and containsClass consult.
 */
package org.talleto.descriptor.property;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;
import org.jfrog.common.config.diff.DiffUtils;

/**
 * Diff handling implementation for the classes in this package.
 */
public class DiffFunctionsImpl implements DiffFunctions {

    /**
     * Maps each compared class's simple name to a lambda that casts both arguments and calls the
     * matching private method.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        // Precondition: c's simple name must be registered, otherwise get returns null and apply
        // throws NullPointerException.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult predefinedValue(PredefinedValue object,
            PredefinedValue other) {
        // false disables the trivially-equal shortcut, so every field below is compared even for
        // identical objects.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("defaultValue", object.isDefaultValue(), other.isDefaultValue());
        db.append("value", object.getValue(), other.getValue());
        return db.build();
    }

    private DiffResult property(Property object, Property other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("closedPredefinedValues", object.isClosedPredefinedValues(), other.isClosedPredefinedValues());
        db.append("multipleChoice", object.isMultipleChoice(), other.isMultipleChoice());
        db.append("name", object.getName(), other.getName());
        // The predefinedValues lists are compared through DiffUtils with getValue as each
        // element's key, and the nested result is added to this builder under the single name
        // predefinedValues.
        DiffUtils.appendDiffResult(db, "predefinedValues", DiffUtils
                .diffCollection(this, PredefinedValue.class, PredefinedValue::getValue, object.getPredefinedValues(),
                        other.getPredefinedValues()));
        return db.build();
    }

    private DiffResult propertySet(PropertySet object, PropertySet other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("name", object.getName(), other.getName());
        // Properties are compared the same way but keyed by getName; visible is appended after
        // this nested entry, so it follows the nested entry in the builder's append order.
        DiffUtils.appendDiffResult(db, "properties", DiffUtils
                .diffCollection(this, Property.class, Property::getName, object.getProperties(), other.getProperties()));
        db.append("visible", object.isVisible(), other.isVisible());
        return db.build();
    }

    private DiffResult systemPropertyDescriptor(SystemPropertyDescriptor object,
            SystemPropertyDescriptor other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("key", object.getKey(), other.getKey());
        db.append("value", object.getValue(), other.getValue());
        return db.build();
    }

    public DiffFunctionsImpl() {
        // Each key is the simple name of the class its lambda casts to; four classes are
        // registered.
        diffFunctions.put("PredefinedValue",
            (o, o2) -> predefinedValue((PredefinedValue) o, (PredefinedValue) o2));
        diffFunctions.put("Property",
            (o, o2) -> property((Property) o, (Property) o2));
        diffFunctions.put("PropertySet",
            (o, o2) -> propertySet((PropertySet) o, (PropertySet) o2));
        diffFunctions.put("SystemPropertyDescriptor", (o, o2) ->
            systemPropertyDescriptor((SystemPropertyDescriptor) o, (SystemPropertyDescriptor) o2));
    }
}
