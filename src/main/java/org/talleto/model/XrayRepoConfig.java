/*
 * Holds a repository's Xray settings: an enabled flag that defaults to off, a data TTL that
 * defaults to 90, and a not-available mode that stays null until set.
 */
package org.talleto.model;

import lombok.Data;

import org.talleto.repo.xray.XrayNotAvailableMode;
import org.jfrog.common.config.diff.GenerateDiffFunction;

@GenerateDiffFunction
@Data
public class XrayRepoConfig {
    private boolean enabled = false;
    private int dataTtl = 90;
    private XrayNotAvailableMode xrayNotAvailableMode = null;

    public void xrayNotAvailableModeFromString(String xrayNotAvailableMode) {
        // Matching ignores case. Any other text, such as "fail-open", falls back to
        // USE_SYSTEM_PROPERTY. A null argument throws NullPointerException.
        switch (xrayNotAvailableMode.toLowerCase()) {
            case "fail_close" -> setXrayNotAvailableMode(XrayNotAvailableMode.FAIL_CLOSE);
            case "fail_open" -> setXrayNotAvailableMode(XrayNotAvailableMode.FAIL_OPEN);
            default -> setXrayNotAvailableMode(XrayNotAvailableMode.USE_SYSTEM_PROPERTY);
        }
    }
}
