package org.talleto.mime;

import java.util.Arrays;
import java.util.List;

/**
 * Fluent builder of {@link MimeType}. Flags default to false, syntax to null and the extension list to empty.
 * Each extensions argument is kept as one entry, unchanged.
 */
public class MimeTypeBuilder {
    private final String type;
    private List<String> extensions = List.of();
    private boolean index;
    private boolean archive;
    private boolean viewable;
    private String syntax;

    public MimeTypeBuilder(String type) {
        this.type = type;
    }

    public MimeTypeBuilder extensions(String... extensions) {
        this.extensions = Arrays.asList(extensions);
        return this;
    }

    public MimeTypeBuilder index(boolean index) {
        this.index = index;
        return this;
    }

    public MimeTypeBuilder archive(boolean archive) {
        this.archive = archive;
        return this;
    }

    public MimeTypeBuilder viewable(boolean viewable) {
        this.viewable = viewable;
        return this;
    }

    public MimeTypeBuilder syntax(String syntax) {
        this.syntax = syntax;
        return this;
    }

    public MimeType build() {
        return new MimeType(type, extensions, index, archive, viewable, syntax);
    }
}
