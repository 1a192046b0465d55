/*
 * Tests how CentralOAuthProviders is read from XML. A helper wraps a body fragment in the
 * namespaced centralOAuth root element; the test then checks the default for the missing enabled
 * flag and how repeated provider-name elements are collected.
 */
package org.talleto.descriptor.security.oauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.StringReader;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

class CentralOAuthProvidersTest {

    private static CentralOAuthProviders read(String body) throws JAXBException {
        // The body is inserted between the root tags, so every test case supplies only child
        // elements.
        String xml = "<centralOAuth xmlns=\"http://artifactory.jfrog.org/xsd/3.5.11\">" + body + "</centralOAuth>";
        return JAXBContext.newInstance(CentralOAuthProviders.class).createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(xml)), CentralOAuthProviders.class).getValue();
    }

    @Test
    void readsOneElementPerProviderNameAndDefaultsToDisabled() throws JAXBException {
        CentralOAuthProviders providers = read(
                "<enabledProviderNames>github</enabledProviderNames><enabledProviderNames>google</enabledProviderNames>");
        // getEnabled returns a Boolean, and with no enabled element it reads as false, not null.
        assertEquals(false, providers.getEnabled());
        // Each repeated enabledProviderNames element adds one entry, kept in document order.
        assertEquals(List.of("github", "google"), providers.getEnabledProviderNames());

        CentralOAuthProviders enabled = read("<enabled>true</enabled>");
        assertTrue(enabled.getEnabled());
        // With no name elements the list stays null, not empty, so callers must check for null.
        assertNull(enabled.getEnabledProviderNames());
    }
}
