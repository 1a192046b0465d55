/*
 * Compares two mail server descriptors field by field and returns the differences as a
 * commons-lang DiffResult. The constructor registers the comparison under the compared class's
 * simple name. diffFor looks it up by that name and applies it, and containsClass reports whether
 * a class has an entry.
 */
package org.talleto.descriptor.mail;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

/**
 * Diff handling implementation for the classes in this package.
 */
public class DiffFunctionsImpl implements DiffFunctions {

    /**
     * Keyed by simple class name, not by fully qualified name; entries are added only in the
     * constructor.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        // Precondition: containsClass must be true for c, because otherwise get returns null and
        // the apply call throws NullPointerException.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult mailServerDescriptor(MailServerDescriptor object, MailServerDescriptor other) {
        // Passing false turns off DiffBuilder's trivially-equal shortcut, so every appended field
        // is compared even when the two objects are the same instance or equal by equals; both
        // must be non-null or the constructor throws.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("artifactoryUrl", object.getArtifactoryUrl(), other.getArtifactoryUrl());
        db.append("enabled", object.isEnabled(), other.isEnabled());
        db.append("from", object.getFrom(), other.getFrom());
        db.append("host", object.getHost(), other.getHost());
        db.append("password", object.getPassword(), other.getPassword());
        db.append("port", object.getPort(), other.getPort());
        db.append("ssl", object.isSsl(), other.isSsl());
        db.append("subjectPrefix", object.getSubjectPrefix(), other.getSubjectPrefix());
        db.append("tls", object.isTls(), other.isTls());
        db.append("username", object.getUsername(), other.getUsername());
        return db.build();
    }

    public DiffFunctionsImpl() {
        // The lambda casts its Object arguments to MailServerDescriptor, and the key must equal
        // that class's getSimpleName for diffFor to find it.
        diffFunctions.put("MailServerDescriptor", (o, o2) ->
            mailServerDescriptor((MailServerDescriptor) o, (MailServerDescriptor) o2));
    }
}
