package org.talleto.descriptor.authentication;

import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import lombok.Data;

/**
 * A token for an outside service; JAXB binds its fields as elements named after them.
 */
@Data
@XmlType(name = "AuthenticationTokenType")
public class AuthenticationToken implements Serializable {
    private String tokenId;
    private String accessToken;
    private String tokenType;
    private String scope;
    private long expirationInMillis;
    private long lastRefreshDateMillis;
    private String baseUrl;
    private String exchangeUrl;
}
