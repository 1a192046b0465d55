package org.jfrog.common.config.diff;

import org.apache.commons.lang3.builder.DiffResult;

/**
 * Stand-in for the outside interface DiffFunctions: a registry of diff functions keyed by the simple
 * name of the compared class.
 */
public interface DiffFunctions {

    <T> DiffResult diffFor(Class<T> c, T object, T other);

    <T> boolean containsClass(Class<T> c);
}
