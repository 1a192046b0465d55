/*
 * Compares two SubscriptionConfig objects on their email setting. The comparison is kept in a map
 * from simple class name to function; the constructor fills the map and diffFor reads it.
 */
package org.talleto.descriptor.subscription;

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
        // This relies on an earlier containsClass check, because an unknown class gives a null
        // entry and a NullPointerException.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    public <T> boolean containsClass(Class<T> c){
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult subscriptionConfig(SubscriptionConfig object, SubscriptionConfig other){
        // Both configs must be non-null. The false flag still compares the emails when the two
        // objects are equal by equals.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("emails", object.getEmails(), other.getEmails());
        return db.build();
    }

    public DiffFunctionsImpl(){
        diffFunctions.put("SubscriptionConfig", (object, other) -> subscriptionConfig((SubscriptionConfig)object, (SubscriptionConfig)other));
    }
}
