/*
 * Compares two signing key settings objects on their two string fields and returns a commons-lang
 * DiffResult listing those that differ. The constructor registers a single lambda under the simple
 * class name, and diffFor finds it by that name before casting and delegating. containsClass tells
 * callers whether a type can be passed to diffFor.
 */
package org.talleto.descriptor.security.signingkeys;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

public class DiffFunctionsImpl implements DiffFunctions {
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult signingKeysSettings(SigningKeysSettings object, SigningKeysSettings other) {
        // Passing false for testTriviallyEqual makes both fields be compared even when the objects
        // are equal.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("keyStorePassword", object.getKeyStorePassword(), other.getKeyStorePassword());
        db.append("passphrase", object.getPassphrase(), other.getPassphrase());
        return db.build();
    }

    public DiffFunctionsImpl() {
        // The key must match SigningKeysSettings.class.getSimpleName for the lookups to find it.
        diffFunctions.put("SigningKeysSettings", (Object object, Object other) -> signingKeysSettings((SigningKeysSettings) object, (SigningKeysSettings) other));
    }
}
