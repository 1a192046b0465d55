package org.talleto.util.layouts.token;

import java.io.Serializable;

/**
 * The interface extends Serializable, so any state an implementation keeps must be serializable as
 * well. forPath and fromPath are the two directions of one mapping.
 */
public interface ModuleInfoTokenFilter extends Serializable {

    /**
     * transform token value when reading token from module info
     * @param tokenValue token value in module info
     * @return token transformed
     */
    public String forPath(String tokenValue);

    /**
     * transform token value when injecting token to module info
     * @param tokenValue token value in module info
     * @return token value for module info
     */
    public String fromPath(String tokenValue);
}
