/*
 * Immutable mime type value with Lombok getters, value equality and toString.
 */
package org.talleto.mime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * An immutable mime type entry of mimetypes.xml. Built by {@link MimeTypeBuilder}.
 */
@Getter
@EqualsAndHashCode
@ToString
public class MimeType {
    private final String type;
    private final List<String> extensions;
    private final boolean index;
    private final boolean archive;
    private final boolean viewable;
    private final String syntax;

    MimeType(String type, List<String> extensions, boolean index, boolean archive, boolean viewable, String syntax) {
        this.type = type;
        // The copy keeps later changes to the caller's list out of this object; the builder
        // supplies an empty list by default.
        this.extensions = Collections.unmodifiableList(new ArrayList<>(extensions));
        this.index = index;
        this.archive = archive;
        this.viewable = viewable;
        this.syntax = syntax;
    }
}
