/*
 * Compares two quota configuration descriptors on their disk space limit and warning percentages
 * and their enabled flag, returning a commons-lang DiffResult. The constructor registers this
 * comparison under the class's simple name, which diffFor uses to dispatch and containsClass to
 * check.
 */
package org.talleto.descriptor.quota;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

/**
 * Diff handling implementation for the classes in this package.
 */
public class DiffFunctionsImpl implements DiffFunctions {

    /**
     * Holds one entry, keyed QuotaConfigDescriptor, added in the constructor.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        // An unregistered class gives a null lookup, and apply then throws NullPointerException,
        // so containsClass must be true first.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult quotaConfigDescriptor(QuotaConfigDescriptor object, QuotaConfigDescriptor other) {
        // With false, no trivially-equal shortcut is taken; the three fields are always compared,
        // giving at most three diffs.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("diskSpaceLimitPercentage", object.getDiskSpaceLimitPercentage(),
                other.getDiskSpaceLimitPercentage());
        db.append("diskSpaceWarningPercentage", object.getDiskSpaceWarningPercentage(),
                other.getDiskSpaceWarningPercentage());
        db.append("enabled", object.isEnabled(), other.isEnabled());
        return db.build();
    }

    public DiffFunctionsImpl() {
        diffFunctions.put("QuotaConfigDescriptor", (o, o2)
            -> quotaConfigDescriptor((QuotaConfigDescriptor) o, (QuotaConfigDescriptor) o2));
    }
}
