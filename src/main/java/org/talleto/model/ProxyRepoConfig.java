/*
 * Repository config, identified by getKey, that can name a proxy or disable proxying.
 */
package org.talleto.model;

public interface ProxyRepoConfig {
    String getKey();

    void setProxyRef(String proxy);

    String getProxyRef();

    void setDisableProxy(boolean disableProxy);

    boolean isProxyDisabled();
}
