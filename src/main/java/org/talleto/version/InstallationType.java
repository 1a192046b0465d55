/*
 * Lists the kinds of installation: rollback, upgrade, restart, or unknown.
 */
package org.talleto.version;

public enum InstallationType {
    ROLLBACK,
    UPGRADE,
    RESTART,
    UNKNOWN
}
