/*
 * Compares two config objects of a given type by looking up a diff function under the type's
 * simple class name. The constructor fills the map, and diffFor applies the stored function.
 * Callers should check containsClass first, because a missing key makes the lookup return null and
 * apply throw NullPointerException.
 */
package org.talleto.repo.virtual;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

/**
 * Diff functions for this package's config types, looked up by simple class name.
 */
public class DiffFunctionsImpl implements DiffFunctions {

    /**
     * Keys are simple names only, so types from different packages with the same simple name would
     * share one entry.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult virtualCacheConfig(VirtualCacheConfig object, VirtualCacheConfig other) {
        // With false, DiffBuilder compares each appended field even when both objects are equal or
        // the same instance.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("virtualRetrievalCachePeriodSecs", object.getVirtualRetrievalCachePeriodSecs(), other.getVirtualRetrievalCachePeriodSecs());
        return db.build();
    }

    public DiffFunctionsImpl() {
        // The key must equal VirtualCacheConfig's simple name for diffFor to find this entry, and
        // the casts assume both arguments are of that type.
        diffFunctions.put("VirtualCacheConfig", (object, other) -> virtualCacheConfig((VirtualCacheConfig) object, (VirtualCacheConfig) other));
    }
}
