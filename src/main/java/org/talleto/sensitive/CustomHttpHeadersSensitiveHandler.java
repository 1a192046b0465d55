package org.talleto.sensitive;

/**
 * Handler named by {@link DynamicSensitive} on the custom HTTP header list.
 */
public class CustomHttpHeadersSensitiveHandler {
}
