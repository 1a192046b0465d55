/*
 * Returns token values unchanged in both directions, acting as the identity filter for module info
 * tokens.
 */
package org.talleto.util.layouts.token;

public class BaseTokenFilter implements ModuleInfoTokenFilter {
    @Override
    public String forPath(String tokenValue) {
        return tokenValue;
    }

    @Override
    public String fromPath(String tokenValue) {
        return tokenValue;
    }
}
