package org.jfrog.access.client.model;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import lombok.Builder;
import lombok.Value;

/**
 * Stand-in for the outside class org.jfrog.access.client.model.SamlEncryptedAssertion: the SAML
 * encrypted-assertion key pair handed to the access service, as an immutable value with a builder.
 */
@Value
@Builder
public class SamlEncryptedAssertion {
    boolean override;
    X509Certificate certificate;
    PrivateKey privateKey;
}
