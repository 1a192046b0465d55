/*
 * Three modes, each tied to a lowercase, underscore-separated string that getValue returns in
 * place of the constant name.
 */
package org.talleto.repo.xray;

public enum XrayNotAvailableMode {
    FAIL_CLOSE("fail_close"),
    FAIL_OPEN("fail_open"),
    USE_SYSTEM_PROPERTY("use_system_property");

    private final String value;

    XrayNotAvailableMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
