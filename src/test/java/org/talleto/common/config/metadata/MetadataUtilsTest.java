/*
 * Pins the JSON description that objectToJson builds from annotated fixture classes, and shows
 * that treeToValue tolerates unknown properties and wraps errors. The fixtures cover scalar and
 * list fields, enum values, skipped and unannotated fields, nested element lists and a nested
 * versioned config, plus the inputs that yield null.
 */
package org.talleto.common.config.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.talleto.repo.federated.FederatedMember;
import org.jfrog.common.JsonSensitiveDataException;

class MetadataUtilsTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    enum Level implements MetadataEnum {
        LOW, HIGH;

        @Override
        public String getConfigName() {
            // The JSON shows this lowercase config name as the default and in the allowed values,
            // so HIGH appears as high.
            return name().toLowerCase();
        }
    }

    static class Endpoint {
        @MetadataInfo(defaultValue = "443")
        private int port = 443;
        /**
         * This field has no annotation, yet inside a list element it appears in the expected JSON
         * with its first entry as the default and all entries as values.
         */
        private List<String> protocols = List.of("https", "http");
    }

    static class Mirror {
        @MetadataInfo(defaultValue = "true")
        private boolean enabled = true;
        /**
         * An annotation without a default gives an empty object, as mirrors.url shows.
         */
        @MetadataInfo
        private String url = "http://m";
        /**
         * Objects nested inside list elements are flattened into dotted keys such as
         * mirrors.endpoint.port.
         */
        private Endpoint endpoint = new Endpoint();
    }

    @MetadataVersion(metadataVersion = 2)
    static class Limits {
        @MetadataInfo(defaultValue = "5")
        private Integer max = 5;
    }

    @MetadataVersion(metadataVersion = 3)
    static class Sample {
        @MetadataInfo(defaultValue = "10")
        private int retries = 10;
        @MetadataInfo(defaultValue = "HIGH")
        private Level level = Level.HIGH;
        /**
         * skip = true keeps secret out of the output, and the unannotated plain field below is
         * absent from it as well.
         */
        @MetadataInfo(skip = true)
        private String secret = "s";
        private String plain = "p";
        @MetadataInfo(defaultValue = "a", values = {"a", "b"})
        private List<String> modes = List.of("a");
        private List<Mirror> mirrors = new ArrayList<>(List.of(new Mirror()));
        private Limits limits = new Limits();
    }

    static class NoVersion {
        private int x;
    }

    /**
     * Lacking a no-argument constructor, this class cannot be instantiated to describe an empty
     * list of it.
     */
    static class NoDefaultConstructor {
        @MetadataInfo
        private String name;

        NoDefaultConstructor(String name) {
            this.name = name;
        }
    }

    @MetadataVersion(metadataVersion = 1)
    static class EmptyListOfNoDefaultConstructor {
        private List<NoDefaultConstructor> items = new ArrayList<>();
    }

    @Test
    void objectToJsonDescribesFieldsDefaultsEnumsAndNestedElements() throws Exception {
        String expected = """
                {"version":3,
                 "info":{
                   "retries":{"defaultValue":"10"},
                   "level":{"defaultValue":"high","values":["low","high"]},
                   "modes":{"defaultValue":"a","values":["a","b"]},
                   "mirrors.enabled":{"defaultValue":"true"},
                   "mirrors.url":{},
                   "mirrors.endpoint.port":{"defaultValue":"443"},
                   "mirrors.endpoint.protocols":{"defaultValue":"https","values":["https","http"]}},
                 "configs":{"limits":{"version":2,"info":{"max":{"defaultValue":"5"}}}}}
                """;
        assertEquals(MAPPER.readTree(expected), MAPPER.readTree(MetadataUtils.objectToJson(new Sample())));

        // Without elements, the fields are described from a new element instance.
        Sample empty = new Sample();
        empty.mirrors.clear();
        assertEquals(MAPPER.readTree(expected), MAPPER.readTree(MetadataUtils.objectToJson(empty)));
    }

    @Test
    void objectToJsonGivesNullOnNullMissingVersionOrUninstantiableElement() {
        assertNull(MetadataUtils.objectToJson(null));
        assertNull(MetadataUtils.objectToJson(new NoVersion()));
        // This list is empty, so describing it needs a new element; that fails without a default
        // constructor, and the whole result becomes null.
        assertNull(MetadataUtils.objectToJson(new EmptyListOfNoDefaultConstructor()));
    }

    @Test
    void treeToValueIgnoresUnknownPropertiesAndWrapsErrors() throws Exception {
        // The unknown extra property is ignored instead of failing the read.
        FederatedMember member = MetadataUtils.treeToValue(
                MAPPER.readTree("{\"url\":\"http://a\",\"enabled\":false,\"extra\":1}"), FederatedMember.class);
        assertEquals("http://a", member.getUrl());
        assertFalse(member.isEnabled());

        // A type mismatch on enabled surfaces as JsonSensitiveDataException rather than as a raw
        // Jackson exception.
        assertThrows(JsonSensitiveDataException.class, () -> MetadataUtils.treeToValue(
                MAPPER.readTree("{\"enabled\":\"maybe\"}"), FederatedMember.class));
    }
}
