/*
 * Compares two SignedUrlConfig objects on their maximum validity in seconds. The comparison sits
 * in a map from simple class name to function, and the constructor fills that map.
 */
package org.talleto.descriptor.signature;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

public class DiffFunctionsImpl implements DiffFunctions {
    /**
     * The map is keyed by getSimpleName, so diffFor and containsClass match a class only by its
     * unqualified name.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult signedUrlConfig(SignedUrlConfig object, SignedUrlConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("maxValidForSeconds", object.getMaxValidForSeconds(), other.getMaxValidForSeconds());
        return db.build();
    }

    public DiffFunctionsImpl() {
        // The casts throw ClassCastException if diffFor is handed objects of another type.
        diffFunctions.put(
                "SignedUrlConfig", (object, other) -> signedUrlConfig((SignedUrlConfig) object, (SignedUrlConfig) other)
        );
    }
}
