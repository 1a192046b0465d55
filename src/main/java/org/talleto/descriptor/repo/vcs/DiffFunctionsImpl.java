/*
 * Provides field-by-field comparators that return Commons Lang DiffResults for ten VCS provider
 * configuration classes, VcsGitProvider and VcsType. The constructor registers all twelve in a map
 * keyed by simple class name. diffFor looks a comparator up and applies it, and containsClass
 * reports whether a key exists. Each provider-configuration comparator checks the same six
 * properties: headers, prettyText, refsPrefix and three download URLs. VcsGitProvider is compared
 * only on type, and VcsType only on val.
 */
package org.talleto.descriptor.repo.vcs;

import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

public class DiffFunctionsImpl implements DiffFunctions {

    /**
     * Comparators keyed by simple class name, filled once by the constructor with twelve entries.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new java.util.HashMap<>();

    /**
     * Applies the comparator registered for the class's simple name. For an unregistered class the
     * lookup returns null and apply throws NullPointerException, so callers check containsClass
     * first.
     */
    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other){
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }
    
    /**
     * True only for the twelve simple names the constructor registers.
     */
    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    /**
     * Compares six properties of two Artifactory provider configurations, each under its own field
     * name. Both arguments are dereferenced, so neither may be null. For example, if only
     * refsPrefix differs, the result holds one Diff named refsPrefix.
     */
    private DiffResult vcsArtifactoryProviderConfiguration(VcsArtifactoryProviderConfiguration object, VcsArtifactoryProviderConfiguration other) {
        // testTriviallyEqual is false, so no comparison is skipped when both arguments are the
        // same or equal object.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE,false);
        db.append("headers", object.getHeaders(), other.getHeaders());
        db.append("prettyText", object.getPrettyText(), other.getPrettyText());
        db.append("refsPrefix", object.getRefsPrefix(), other.getRefsPrefix());
        db.append("releaseDownloadUrl", object.getReleaseDownloadUrl(), other.getReleaseDownloadUrl());
        db.append("repositoryDownloadUrl", object.getRepositoryDownloadUrl(), other.getRepositoryDownloadUrl());
        db.append("resourceDownloadUrl", object.getResourceDownloadUrl(), other.getResourceDownloadUrl());
        return db.build();
    }

    /**
     * Bitbucket configurations are compared on the same six properties. A property that is not
     * appended here is never reported as changed.
     */
    private DiffResult vcsBitbucketProviderConfiguration(VcsBitbucketProviderConfiguration object, VcsBitbucketProviderConfiguration other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE,false);
        db.append("headers", object.getHeaders(), other.getHeaders());
        db.append("prettyText", object.getPrettyText(), other.getPrettyText());
        db.append("refsPrefix", object.getRefsPrefix(), other.getRefsPrefix());
        db.append("releaseDownloadUrl", object.getReleaseDownloadUrl(), other.getReleaseDownloadUrl());
        db.append("repositoryDownloadUrl", object.getRepositoryDownloadUrl(), other.getRepositoryDownloadUrl());
        db.append("resourceDownloadUrl", object.getResourceDownloadUrl(), other.getResourceDownloadUrl());
        return db.build();
    }

    /**
     * Custom provider configurations are compared on the six shared properties, and the result
     * lists only those whose values are not equal.
     */
    private DiffResult vcsCustomProviderConfiguration(VcsCustomProviderConfiguration object, VcsCustomProviderConfiguration other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE,false);
        db.append("headers", object.getHeaders(), other.getHeaders());
        db.append("prettyText", object.getPrettyText(), other.getPrettyText());
        db.append("refsPrefix", object.getRefsPrefix(), other.getRefsPrefix());
        db.append("releaseDownloadUrl", object.getReleaseDownloadUrl(), other.getReleaseDownloadUrl());
        db.append("repositoryDownloadUrl", object.getRepositoryDownloadUrl(), other.getRepositoryDownloadUrl());
        db.append("resourceDownloadUrl", object.getResourceDownloadUrl(), other.getResourceDownloadUrl());
        return db.build();
    }

    /**
     * GitHub Enterprise configurations use the six shared properties in the same order, so results
     * for different provider types line up field by field.
     */
    private DiffResult vcsGitHubEnterpriseProviderConfiguration(VcsGitHubEnterpriseProviderConfiguration object, VcsGitHubEnterpriseProviderConfiguration other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE,false);
        db.append("headers", object.getHeaders(), other.getHeaders());
        db.append("prettyText", object.getPrettyText(), other.getPrettyText());
        db.append("refsPrefix", object.getRefsPrefix(), other.getRefsPrefix());
        db.append("releaseDownloadUrl", object.getReleaseDownloadUrl(), other.getReleaseDownloadUrl());
        db.append("repositoryDownloadUrl", object.getRepositoryDownloadUrl(), other.getRepositoryDownloadUrl());
        db.append("resourceDownloadUrl", object.getResourceDownloadUrl(), other.getResourceDownloadUrl());
        return db.build();
    }

    /**
     * GitLab configurations are compared on the six shared properties, each by value.
     */
    private DiffResult vcsGitLabProviderConfiguration(VcsGitLabProviderConfiguration object, VcsGitLabProviderConfiguration other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE,false);
        db.append("headers", object.getHeaders(), other.getHeaders());
        db.append("prettyText", object.getPrettyText(), other.getPrettyText());
        db.append("refsPrefix", object.getRefsPrefix(), other.getRefsPrefix());
        db.append("releaseDownloadUrl", object.getReleaseDownloadUrl(), other.getReleaseDownloadUrl());
        db.append("repositoryDownloadUrl", object.getRepositoryDownloadUrl(), other.getRepositoryDownloadUrl());
        db.append("resourceDownloadUrl", object.getResourceDownloadUrl(), other.getResourceDownloadUrl());
        return db.build();
    }

    /**
     * A VcsGitProvider is compared on its type alone, so none of its other state ever appears as a
     * difference.
     */
    private DiffResult vcsGitProvider(VcsGitProvider object, VcsGitProvider other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE,false);
        db.append("type", object.getType(), other.getType());
        return db.build();
    }

    /**
     * Generic Git provider configurations are compared on the six shared properties.
     */
    private DiffResult vcsGitProviderConfiguration(VcsGitProviderConfiguration object, VcsGitProviderConfiguration other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE,false);
        db.append("headers", object.getHeaders(), other.getHeaders());
        db.append("prettyText", object.getPrettyText(), other.getPrettyText());
        db.append("refsPrefix", object.getRefsPrefix(), other.getRefsPrefix());
        db.append("releaseDownloadUrl", object.getReleaseDownloadUrl(), other.getReleaseDownloadUrl());
        db.append("repositoryDownloadUrl", object.getRepositoryDownloadUrl(), other.getRepositoryDownloadUrl());
        db.append("resourceDownloadUrl", object.getResourceDownloadUrl(), other.getResourceDownloadUrl());
        return db.build();
    }

    /**
     * Google Source configurations are compared on the six shared properties.
     */
    private DiffResult vcsGoogleSourceProviderConfiguration(VcsGoogleSourceProviderConfiguration object, VcsGoogleSourceProviderConfiguration other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE,false);
        db.append("headers", object.getHeaders(), other.getHeaders());
        db.append("prettyText", object.getPrettyText(), other.getPrettyText());
        db.append("refsPrefix", object.getRefsPrefix(), other.getRefsPrefix());
        db.append("releaseDownloadUrl", object.getReleaseDownloadUrl(), other.getReleaseDownloadUrl());
        db.append("repositoryDownloadUrl", object.getRepositoryDownloadUrl(), other.getRepositoryDownloadUrl());
        db.append("resourceDownloadUrl", object.getResourceDownloadUrl(), other.getResourceDownloadUrl());
        return db.build();
    }

    /**
     * Old Stash configurations are compared on the same six properties as the Stash comparator
     * below.
     */
    private DiffResult vcsOldStashProviderConfiguration(VcsOldStashProviderConfiguration object, VcsOldStashProviderConfiguration other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE,false);
        db.append("headers", object.getHeaders(), other.getHeaders());
        db.append("prettyText", object.getPrettyText(), other.getPrettyText());
        db.append("refsPrefix", object.getRefsPrefix(), other.getRefsPrefix());
        db.append("releaseDownloadUrl", object.getReleaseDownloadUrl(), other.getReleaseDownloadUrl());
        db.append("repositoryDownloadUrl", object.getRepositoryDownloadUrl(), other.getRepositoryDownloadUrl());
        db.append("resourceDownloadUrl", object.getResourceDownloadUrl(), other.getResourceDownloadUrl());
        return db.build();
    }

    /**
     * An instance passed under this key is compared on these six properties only, whatever its
     * runtime class, as long as the cast in the constructor's lambda succeeds.
     */
    private DiffResult vcsProviderConfiguration(VcsProviderConfiguration object, VcsProviderConfiguration other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE,false);
        db.append("headers", object.getHeaders(), other.getHeaders());
        db.append("prettyText", object.getPrettyText(), other.getPrettyText());
        db.append("refsPrefix", object.getRefsPrefix(), other.getRefsPrefix());
        db.append("releaseDownloadUrl", object.getReleaseDownloadUrl(), other.getReleaseDownloadUrl());
        db.append("repositoryDownloadUrl", object.getRepositoryDownloadUrl(), other.getRepositoryDownloadUrl());
        db.append("resourceDownloadUrl", object.getResourceDownloadUrl(), other.getResourceDownloadUrl());
        return db.build();
    }

    /**
     * Stash configurations are compared on the six shared properties.
     */
    private DiffResult vcsStashProviderConfiguration(VcsStashProviderConfiguration object, VcsStashProviderConfiguration other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE,false);
        db.append("headers", object.getHeaders(), other.getHeaders());
        db.append("prettyText", object.getPrettyText(), other.getPrettyText());
        db.append("refsPrefix", object.getRefsPrefix(), other.getRefsPrefix());
        db.append("releaseDownloadUrl", object.getReleaseDownloadUrl(), other.getReleaseDownloadUrl());
        db.append("repositoryDownloadUrl", object.getRepositoryDownloadUrl(), other.getRepositoryDownloadUrl());
        db.append("resourceDownloadUrl", object.getResourceDownloadUrl(), other.getResourceDownloadUrl());
        return db.build();
    }

    /**
     * VcsType values are compared on val alone, so two instances with equal val report no
     * difference.
     */
    private DiffResult vcsType(VcsType object, VcsType other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE,false);
        db.append("val", object.getVal(), other.getVal());
        return db.build();
    }

    /**
     * Registers one comparator per supported class. Each lambda casts both Object arguments to the
     * class under its key, so mismatched types throw ClassCastException. A second put with an
     * existing simple name would replace the first entry.
     */
    public DiffFunctionsImpl(){
        diffFunctions.put(VcsArtifactoryProviderConfiguration.class.getSimpleName(),
         (object, other) -> vcsArtifactoryProviderConfiguration((VcsArtifactoryProviderConfiguration) object, (VcsArtifactoryProviderConfiguration) other));
        diffFunctions.put(VcsBitbucketProviderConfiguration.class.getSimpleName(),
         (object, other) -> vcsBitbucketProviderConfiguration((VcsBitbucketProviderConfiguration) object, (VcsBitbucketProviderConfiguration) other));
        diffFunctions.put(VcsCustomProviderConfiguration.class.getSimpleName(),
         (object, other) -> vcsCustomProviderConfiguration((VcsCustomProviderConfiguration) object, (VcsCustomProviderConfiguration) other));
        diffFunctions.put(VcsGitHubEnterpriseProviderConfiguration.class.getSimpleName(),
         (object, other) -> vcsGitHubEnterpriseProviderConfiguration((VcsGitHubEnterpriseProviderConfiguration) object, (VcsGitHubEnterpriseProviderConfiguration) other));
        diffFunctions.put(VcsGitLabProviderConfiguration.class.getSimpleName(),
         (object, other) -> vcsGitLabProviderConfiguration((VcsGitLabProviderConfiguration) object, (VcsGitLabProviderConfiguration) other));
        diffFunctions.put(VcsGitProvider.class.getSimpleName(),
         (object, other) -> vcsGitProvider((VcsGitProvider) object, (VcsGitProvider) other));
        diffFunctions.put(VcsGitProviderConfiguration.class.getSimpleName(),
         (object, other) -> vcsGitProviderConfiguration((VcsGitProviderConfiguration) object, (VcsGitProviderConfiguration) other));
        diffFunctions.put(VcsGoogleSourceProviderConfiguration.class.getSimpleName(),
         (object, other) -> vcsGoogleSourceProviderConfiguration((VcsGoogleSourceProviderConfiguration) object, (VcsGoogleSourceProviderConfiguration) other));
        diffFunctions.put(VcsOldStashProviderConfiguration.class.getSimpleName(),
         (object, other) -> vcsOldStashProviderConfiguration((VcsOldStashProviderConfiguration) object, (VcsOldStashProviderConfiguration) other));
        diffFunctions.put(VcsProviderConfiguration.class.getSimpleName(),
         (object, other) -> vcsProviderConfiguration((VcsProviderConfiguration) object, (VcsProviderConfiguration) other));
        diffFunctions.put(VcsStashProviderConfiguration.class.getSimpleName(),
         (object, other) -> vcsStashProviderConfiguration((VcsStashProviderConfiguration) object, (VcsStashProviderConfiguration) other));
        diffFunctions.put(VcsType.class.getSimpleName(),
         (object, other) -> vcsType((VcsType) object, (VcsType) other));
    }
}
