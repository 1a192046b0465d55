/*
 * Checksum policy whose one constant carries a readable message, returned by getMessage.
 */
package org.talleto.repo;

public enum ChecksumPolicyType {
    GEN_IF_ABSENT("Generate if absent");

    private final String message;

    ChecksumPolicyType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
