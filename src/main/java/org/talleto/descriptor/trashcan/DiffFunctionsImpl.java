/*
 * Compares two TrashcanConfigDescriptor objects on permanent-delete permission, enablement and
 * retention days. The comparison is kept in a map keyed by simple class name, and the constructor
 * fills that map.
 */
package org.talleto.descriptor.trashcan;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

public class DiffFunctionsImpl implements DiffFunctions {

    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    public <T> DiffResult diffFor(Class<T> c, T object, T other){
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    public <T> boolean containsClass(Class<T> c){
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult trashcanConfigDescriptor(TrashcanConfigDescriptor object, TrashcanConfigDescriptor other){
        // With the false flag each of the three fields is compared even if the objects are equal
        // by equals. Both objects must be non-null.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("allowPermDeletes", object.isAllowPermDeletes(), other.isAllowPermDeletes());
        db.append("enabled", object.isEnabled(), other.isEnabled());
        db.append("retentionPeriodDays", object.getRetentionPeriodDays(), other.getRetentionPeriodDays());
        return db.build();
    }

    public DiffFunctionsImpl(){
        // The key must equal the class's getSimpleName, or containsClass and diffFor will not find
        // this entry.
        diffFunctions.put("TrashcanConfigDescriptor", (object, other) -> trashcanConfigDescriptor((TrashcanConfigDescriptor)object, (TrashcanConfigDescriptor)other));
    }
}
