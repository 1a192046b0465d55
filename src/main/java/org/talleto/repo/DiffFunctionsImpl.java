/*
 * Maps a model class's simple name to a function that diffs two instances of it with Commons Lang
 * DiffBuilder. The constructor registers one private comparison method per supported class, each
 * wrapped in a lambda that casts both Object arguments to that class. containsClass and diffFor
 * then look entries up by Class.getSimpleName().
 */
package org.talleto.repo;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

/**
 * DiffFunctions matches
 * classes (usually models) with BiFunction<ModelClass, ModelClass, DiffResult>().
 * Its assumed that key for the class is class.getSimpleName().
 */
public class DiffFunctionsImpl implements DiffFunctions {

    /**
     * Keyed by simple name only, so two classes with the same simple name in different packages
     * would share one entry.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        // Call containsClass first: for an unregistered name get returns null and apply throws
        // NullPointerException.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult cdnRedirectRepoConfig(CdnRedirectRepoConfig object, CdnRedirectRepoConfig other) {
        // Passing false for testTriviallyEqual makes the appended fields compare even when both
        // arguments are the same or equal objects.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("enabled", object.isEnabled(), other.isEnabled());
        return db.build();
    }

    private DiffResult checksumPolicyType(ChecksumPolicyType object, ChecksumPolicyType other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("message", object.getMessage(), other.getMessage());
        return db.build();
    }

    private DiffResult downloadRedirectRepoConfig(DownloadRedirectRepoConfig object, DownloadRedirectRepoConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("enabled", object.isEnabled(), other.isEnabled());
        return db.build();
    }

    public DiffFunctionsImpl() {
        diffFunctions.put("CdnRedirectRepoConfig", (object, other) -> cdnRedirectRepoConfig((CdnRedirectRepoConfig) object, (CdnRedirectRepoConfig) other));
        diffFunctions.put("ChecksumPolicyType", (object, other) -> checksumPolicyType((ChecksumPolicyType) object, (ChecksumPolicyType) other));
        diffFunctions.put("DownloadRedirectRepoConfig", (object, other) -> downloadRedirectRepoConfig((DownloadRedirectRepoConfig) object, (DownloadRedirectRepoConfig) other));
    }
}
