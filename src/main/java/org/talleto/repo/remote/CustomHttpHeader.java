/*
 * Holds one configured HTTP header as a name, a value and a sensitive flag, and keeps the name
 * trimmed and lower-cased in the JSON constructor, the copy path and the setter alike. Because the
 * stored name is normalized, equality, hashing and the diff key compare names without regard to
 * case or surrounding spaces.
 */
package org.talleto.repo.remote;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Locale;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.jfrog.common.ArgUtils;
import org.jfrog.common.config.diff.DiffKey;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

@EqualsAndHashCode
@GenerateDiffFunction
@ToString
public class CustomHttpHeader {
    @DiffKey
    @NotUnicode
    @Getter
    private String name;
    @Getter @Setter
    @NotUnicode
    private String value;
    @Getter @Setter
    private boolean sensitive;

    @JsonCreator
    public CustomHttpHeader(
            @JsonProperty("name") String name,
            @JsonProperty("value") String value,
            @JsonProperty("sensitive") boolean sensitive) {
        // Lower-casing with Locale.ROOT gives the same result whatever the default locale is; for
        // example " X-Token " is stored as "x-token". A null name fails here before any trimming.
        this.name = Objects.requireNonNull(name, "name").trim().toLowerCase(Locale.ROOT);
        ArgUtils.requireNonBlank(name, "name must not be empty");
        this.value = value;
        this.sensitive = sensitive;
    }

    /**
     * Goes through the main constructor, so the copied name is normalized and checked again rather
     * than assigned directly.
     */
    public CustomHttpHeader(CustomHttpHeader other) {
        this(
            Objects.requireNonNull(other, "other").name,
            other.value,
            other.sensitive
        );
    }

    public CustomHttpHeader copy() {
        return new CustomHttpHeader(this);
    }

    /**
     * Applies the same normalization as the constructor, so a name set later still matches names
     * that were built from JSON.
     */
    public void setName(String name) {
        this.name = Objects.requireNonNull(name, "name").trim().toLowerCase(Locale.ROOT);
        ArgUtils.requireNonBlank(name, "name must not be empty");
    }

}
