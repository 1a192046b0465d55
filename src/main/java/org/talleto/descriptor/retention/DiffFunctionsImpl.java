/*
 * Computes field-by-field differences for the three retention types, each found by class simple
 * name in a registry the constructor fills. Settings diff their token through this same registry
 * and their policies as a collection paired by key. Policies diff their two search criteria forms
 * through the criteria package's own registry. Each per-type method feeds a DiffBuilder and
 * returns the DiffResult it builds.
 */
package org.talleto.descriptor.retention;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.talleto.descriptor.retention.search.criteria.ArtifactRetentionPolicySearchCriteriaDescriptor;
import org.talleto.descriptor.retention.search.criteria.PackageSearchCriteriaDescriptor;
import org.jfrog.common.config.diff.DiffFunctions;
import org.jfrog.common.config.diff.DiffUtils;

public class DiffFunctionsImpl implements DiffFunctions {

    /**
     * Keyed by getSimpleName, so a key must match the class name exactly, and two classes sharing
     * a simple name would share one entry.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        // Only the classes registered in the constructor have an entry, so call containsClass
        // first; for any other class there is no function to apply.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult artifactRetentionMasterToken(ArtifactRetentionMasterToken object, ArtifactRetentionMasterToken other) {
        // Each append records a Diff only when its two values differ, so the result lists just the
        // token fields that changed.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("accessToken", object.getAccessToken(), other.getAccessToken());
        db.append("baseUrl", object.getBaseUrl(), other.getBaseUrl());
        db.append("exchangeUrl", object.getExchangeUrl(), other.getExchangeUrl());
        db.append("expirationInMillis", object.getExpirationInMillis(), other.getExpirationInMillis());
        db.append("lastRefreshDateMillis", object.getLastRefreshDateMillis(), other.getLastRefreshDateMillis());
        db.append("scope", object.getScope(), other.getScope());
        db.append("tokenId", object.getTokenId(), other.getTokenId());
        db.append("tokenType", object.getTokenType(), other.getTokenType());
        return db.build();
    }

    private DiffResult artifactRetentionPolicyDescriptor(ArtifactRetentionPolicyDescriptor object, ArtifactRetentionPolicyDescriptor other) {
        // With false for testTriviallyEqual, every field is compared even when the objects are
        // equal. This matters because equals looks only at the key: two policies keyed "p1" that
        // differ in cronExp are equal, yet the cronExp change is still reported.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("aqlQuery", object.getAqlQuery(), other.getAqlQuery());
        db.append("cronExp", object.getCronExp(), other.getCronExp());
        db.append("description", object.getDescription(), other.getDescription());
        db.append("durationInMinutes", object.getDurationInMinutes(), other.getDurationInMinutes());
        db.append("enabled", object.isEnabled(), other.isEnabled());
        db.append("expirationTimeInMonths", object.getExpirationTimeInMonths(), other.getExpirationTimeInMonths());
        db.append("key", object.getKey(), other.getKey());
        db.append("packageRetention", object.isPackageRetention(), other.isPackageRetention());
        // The nested forms go through the criteria package's registry, not this one, and each
        // sub-result is added under its field name.
        DiffUtils.appendDiffResult(db, "packageSearchCriteriaForm", DiffUtils.diffInternalClass(searchCriteriaDiffFunctions, PackageSearchCriteriaDescriptor.class, object.getPackageSearchCriteriaForm(), other.getPackageSearchCriteriaForm()));
        DiffUtils.appendDiffResult(db, "searchCriteriaForm", DiffUtils.diffInternalClass(searchCriteriaDiffFunctions, ArtifactRetentionPolicySearchCriteriaDescriptor.class, object.getSearchCriteriaForm(), other.getSearchCriteriaForm()));
        db.append("skipTrashcan", object.isSkipTrashcan(), other.isSkipTrashcan());
        db.append("type", object.getType(), other.getType());
        return db.build();
    }

    private DiffResult artifactRetentionSettings(ArtifactRetentionSettings object, ArtifactRetentionSettings other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("jfrogColdStorageArchivingNamespace", object.getJfrogColdStorageArchivingNamespace(), other.getJfrogColdStorageArchivingNamespace());
        // The token goes back through this registry's own ArtifactRetentionMasterToken entry.
        DiffUtils.appendDiffResult(db, "jfrogColdStorageMasterToken", DiffUtils.diffInternalClass(this, ArtifactRetentionMasterToken.class, object.getJfrogColdStorageMasterToken(), other.getJfrogColdStorageMasterToken()));
        // Policies in the two lists are paired by key rather than by list position, so reordering
        // alone does not pair different policies.
        DiffUtils.appendDiffResult(db, "retentionPolicies", DiffUtils.diffCollection(this, ArtifactRetentionPolicyDescriptor.class, v->v.getKey(), object.getRetentionPolicies(), other.getRetentionPolicies()));
        return db.build();
    }

    /**
     * Instance field initializers run before the constructor body, so this registry exists before
     * any registered lambda can reach it.
     */
    private DiffFunctions searchCriteriaDiffFunctions = new org.talleto.descriptor.retention.search.criteria.DiffFunctionsImpl();

    /**
     * Registers one lambda per supported type; each casts its Object arguments, so diffFor must
     * receive instances of the class it names.
     */
    public DiffFunctionsImpl() {
        diffFunctions.put("ArtifactRetentionMasterToken", (object, other) -> artifactRetentionMasterToken((ArtifactRetentionMasterToken) object, (ArtifactRetentionMasterToken) other));
        diffFunctions.put("ArtifactRetentionPolicyDescriptor", (object, other) -> artifactRetentionPolicyDescriptor((ArtifactRetentionPolicyDescriptor) object, (ArtifactRetentionPolicyDescriptor) other));
        diffFunctions.put("ArtifactRetentionSettings", (object, other) -> artifactRetentionSettings((ArtifactRetentionSettings) object, (ArtifactRetentionSettings) other));
    }

}
