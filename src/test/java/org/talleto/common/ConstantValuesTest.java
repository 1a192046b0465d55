/*
 * Checks where one configuration constant gets its value: a JVM system property comes first, then
 * system.properties in the bound home's etc directory, then the built-in default of 5.
 */
package org.talleto.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talleto.common.home.ArtifactoryHome;

class ConstantValuesTest {

    @TempDir
    Path dir;

    @AfterEach
    void cleanUp() {
        // Unbinding the home and clearing the property after each test keeps this static lookup
        // state from leaking into other tests.
        ArtifactoryHome.unbind();
        System.clearProperty(ConstantValues.maxIncorrectLoginAttempts.getPropertyName());
    }

    @Test
    void jvmPropertyWinsOverBoundHomeOverDefault() throws IOException {
        assertEquals(5, ConstantValues.maxIncorrectLoginAttempts.getLong());

        ArtifactoryHome home = new ArtifactoryHome(dir.toFile());
        Files.createDirectories(home.getEtcDir().toPath());
        Files.writeString(home.getEtcDir().toPath().resolve("system.properties"),
                "security.login.maxIncorrectAttempts=7\n");
        ArtifactoryHome.bind(home);
        assertEquals(7, ConstantValues.maxIncorrectLoginAttempts.getLong());

        // The surrounding spaces show that the value is trimmed before it is parsed.
        System.setProperty("security.login.maxIncorrectAttempts", " 9 ");
        assertEquals(9, ConstantValues.maxIncorrectLoginAttempts.getLong());

        // A non-numeric system property does not fall back to the file value; parsing it throws.
        System.setProperty("security.login.maxIncorrectAttempts", "many");
        assertThrows(NumberFormatException.class, ConstantValues.maxIncorrectLoginAttempts::getLong);
    }
}
