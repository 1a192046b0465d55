package org.talleto.descriptor.security;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Password encryption policy; the constant names are the upper-cased XML values.
 */
@Getter
@RequiredArgsConstructor
public enum EncryptionPolicy {
    SUPPORTED("supported"),
    REQUIRED("required"),
    UNSUPPORTED("unsupported");

    /**
     * The value stored for the access service.
     */
    private final String type;
}
