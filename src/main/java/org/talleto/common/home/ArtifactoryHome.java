package org.talleto.common.home;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * The installation home directory. Layout under the home:
 * etc/system.properties, etc/system.yaml, etc/logback.xml, etc/plugins/ and
 * etc/security/saml/encrypted-assertion-{public,private}.pem.
 * One home can be bound process-wide; the files are read on every call.
 */
@Slf4j
public class ArtifactoryHome {

    private static final ObjectMapper YAML_MAPPER = new ObjectMapper(new YAMLFactory());

    private static volatile ArtifactoryHome bound;

    @Getter
    private final File homeDir;

    public ArtifactoryHome(File homeDir) {
        this.homeDir = Objects.requireNonNull(homeDir, "homeDir");
    }

    public static void bind(ArtifactoryHome home) {
        bound = home;
    }

    public static void unbind() {
        bound = null;
    }

    public static boolean isBound() {
        return bound != null;
    }

    public static ArtifactoryHome get() {
        ArtifactoryHome home = bound;
        if (home == null) {
            throw new IllegalStateException("No home is bound");
        }
        return home;
    }

    public File getEtcDir() {
        return new File(homeDir, "etc");
    }

    public File getPluginsDir() {
        return new File(getEtcDir(), "plugins");
    }

    public File getLogbackConfig() {
        return new File(getEtcDir(), "logback.xml");
    }

    public File getArtifactorySAMLEncryptedAssertionPublicKeyFile() {
        return new File(getEtcDir(), "security/saml/encrypted-assertion-public.pem");
    }

    public File getArtifactorySAMLEncryptedAssertionPrivateKeyFile() {
        return new File(getEtcDir(), "security/saml/encrypted-assertion-private.pem");
    }

    /**
     * Value of the given name in etc/system.properties; null when the file or the name is absent.
     */
    public String getSystemProperty(String name) {
        File file = new File(getEtcDir(), "system.properties");
        if (!file.exists()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            properties.load(in);
        } catch (IOException e) {
            log.warn("Could not read '{}': {}", file.getAbsolutePath(), e.getMessage());
            return null;
        }
        return properties.getProperty(name);
    }

    /**
     * Value of the dotted key in etc/system.yaml, nested maps being flattened into dotted keys;
     * null when the file or the key is absent.
     */
    public String getSystemConfigValue(String key) {
        File file = new File(getEtcDir(), "system.yaml");
        if (!file.exists()) {
            return null;
        }
        Map<String, String> values = new HashMap<>();
        try {
            flatten("", YAML_MAPPER.readTree(file), values);
        } catch (IOException e) {
            log.warn("Could not read '{}': {}", file.getAbsolutePath(), e.getMessage());
            return null;
        }
        return values.get(key);
    }

    private static void flatten(String prefix, JsonNode node, Map<String, String> values) {
        if (node == null) {
            return;
        }
        if (node.isObject()) {
            node.properties().forEach(
                    field -> flatten(prefix + field.getKey() + ".", field.getValue(), values));
        } else if (node.isValueNode() && !node.isNull()) {
            values.put(prefix.substring(0, prefix.length() - 1), node.asText());
        }
    }

    /**
     * The JVM system property of that key if set, else the bound home's system.yaml value; the
     * default when neither gives a non-blank value.
     */
    public static boolean getBooleanFromSysConfig(String key, boolean defaultValue) {
        String value = System.getProperty(key);
        ArtifactoryHome home = bound;
        if (value == null && home != null) {
            value = home.getSystemConfigValue(key);
        }
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        return Boolean.parseBoolean(value.trim());
    }
}
