/*
 * Declares how version details are obtained from the database, the running service and product,
 * and the original database and home versions, plus the installation type.
 */
package org.talleto.version;

import jakarta.annotation.Nullable;

import org.jfrog.storage.JdbcHelper;

public interface VersionProvider {
    void init(JdbcHelper jdbcHelper);

    CompoundVersionDetails getCompoundVersionDetailsFromDbIfExists();

    CompoundVersionDetails getRunningServiceVersion();

    CompoundVersionDetails getRunningProductVersion();

    @Nullable
    CompoundVersionDetails getOriginalDbVersion();

    @Nullable
    CompoundVersionDetails getOriginalHomeVersion();

    void initOriginalHomeVersion();

    InstallationType getInstallationType();
}
