package org.jfrog.common.config.diff;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.lang3.builder.Diff;
import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Stand-in for the outside class DiffUtils: diffs of nested values (which may be null) and of keyed
 * collections, and adding a nested result under a field name.
 */
public final class DiffUtils {

    private DiffUtils() {
    }

    /**
     * Appends each diff of the result as {@code fieldName.diffField} ({@code fieldName} alone for a
     * diff with an empty field name). A null or empty result appends nothing.
     */
    public static void appendDiffResult(DiffBuilder<?> db, String fieldName, DiffResult<?> result) {
        if (result == null) {
            return;
        }
        for (Diff<?> diff : result.getDiffs()) {
            String name = diff.getFieldName().isEmpty() ? fieldName : fieldName + "." + diff.getFieldName();
            db.append(name, diff.getLeft(), diff.getRight());
        }
    }

    /**
     * Both null gives null; one null gives a single diff with an empty field name (the whole value
     * added or removed); a registered class is diffed by the registry; any other class by equals.
     */
    public static <T> DiffResult<?> diffInternalClass(DiffFunctions fns, Class<T> c, T left, T right) {
        if (left == null && right == null) {
            return null;
        }
        if (left != null && right != null) {
            if (fns.containsClass(c)) {
                return fns.diffFor(c, left, right);
            }
            if (Objects.equals(left, right)) {
                return null;
            }
        }
        return wholeValueDiff(left, right);
    }

    /**
     * Pairs the elements of both sides by key (the first element of a key wins) and reports, under
     * the key, removed, added and changed elements: keys of the left side first, then keys only on
     * the right side. Null when nothing changed.
     */
    public static <T> DiffResult<?> diffCollection(DiffFunctions fns, Class<T> c, Function<? super T, ?> keyFn,
            Collection<? extends T> left, Collection<? extends T> right) {
        Map<Object, T> leftByKey = byKey(keyFn, left);
        Map<Object, T> rightByKey = byKey(keyFn, right);
        DiffBuilder<Object> db = new DiffBuilder<>(leftByKey, rightByKey, ToStringStyle.DEFAULT_STYLE, false);
        for (Map.Entry<Object, T> entry : leftByKey.entrySet()) {
            T other = rightByKey.get(entry.getKey());
            String key = String.valueOf(entry.getKey());
            if (other == null) {
                db.append(key, entry.getValue(), null);
            } else {
                appendDiffResult(db, key, diffInternalClass(fns, c, entry.getValue(), other));
            }
        }
        for (Map.Entry<Object, T> entry : rightByKey.entrySet()) {
            if (!leftByKey.containsKey(entry.getKey())) {
                db.append(String.valueOf(entry.getKey()), null, entry.getValue());
            }
        }
        DiffResult<Object> result = db.build();
        return result.getNumberOfDiffs() == 0 ? null : result;
    }

    private static <T> Map<Object, T> byKey(Function<? super T, ?> keyFn, Collection<? extends T> elements) {
        Map<Object, T> byKey = new LinkedHashMap<>();
        for (T element : elements == null ? Collections.<T>emptyList() : elements) {
            byKey.putIfAbsent(keyFn.apply(element), element);
        }
        return byKey;
    }

    private static DiffResult<?> wholeValueDiff(Object left, Object right) {
        DiffBuilder<Object> db = new DiffBuilder<>(left != null ? left : right, right != null ? right : left,
                ToStringStyle.DEFAULT_STYLE, false);
        db.append("", left, right);
        return db.build();
    }
}
