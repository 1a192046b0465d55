/*
 * Builds field-by-field DiffResult objects for this package's configuration types, choosing a
 * method by the simple name of the class passed to diffFor. The constructor fills a map from
 * simple name to a lambda that casts both arguments and calls the matching private method, and
 * each method appends its compared fields to a DiffBuilder. Nested config objects are diffed by
 * handing a registry to DiffUtils.diffInternalClass: this instance for types of this package, and
 * a separate org.talleto.repo registry for the redirect types.
 */
package org.talleto.repo.remote;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.talleto.repo.CdnRedirectRepoConfig;
import org.talleto.repo.DownloadRedirectRepoConfig;
import org.jfrog.common.config.diff.DiffFunctions;
import org.jfrog.common.config.diff.DiffUtils;

public class DiffFunctionsImpl implements DiffFunctions {

    /**
     * Keys are bare simple names, so two classes with the same simple name in different packages
     * would share one entry. Only the constructor writes to this map.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();
    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        // For an unregistered class, get returns null and apply then throws NullPointerException,
        // so callers can check containsClass first.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult contentSynchronisation(ContentSynchronisation object, ContentSynchronisation other) {
        // Passing false for testTriviallyEqual makes DiffBuilder compare the appended fields even
        // when both objects are the same instance or are equal.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("enabled", object.isEnabled(), other.isEnabled());
        // Nested objects are diffed through this same registry, and their differences are added
        // under the given field name.
        DiffUtils.appendDiffResult(db, "properties", DiffUtils.diffInternalClass(this, PropertiesContent.class, object.getProperties(), other.getProperties()));
        DiffUtils.appendDiffResult(db, "source", DiffUtils.diffInternalClass(this, SourceContent.class, object.getSource(), other.getSource()));
        DiffUtils.appendDiffResult(db, "statistics", DiffUtils.diffInternalClass(this, StatisticsContent.class, object.getStatistics(), other.getStatistics()));
        return db.build();
    }

    private DiffResult customHttpHeader(CustomHttpHeader object, CustomHttpHeader other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        // The names compared here are already trimmed and lower-cased by the constructor, so
        // "X-Token" and "x-token" count as equal.
        db.append("name", object.getName(), other.getName());
        db.append("sensitive", object.isSensitive(), other.isSensitive());
        db.append("value", object.getValue(), other.getValue());
        return db.build();
    }

    private DiffResult propertiesContent(PropertiesContent object, PropertiesContent other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("enabled", object.isEnabled(), other.isEnabled());
        return db.build();
    }

    private DiffResult remoteCacheRepoTypeConfig(RemoteCacheRepoTypeConfig object, RemoteCacheRepoTypeConfig other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("archiveBrowsingEnabled", object.isArchiveBrowsingEnabled(), other.isArchiveBrowsingEnabled());
        db.append("blackedOut", object.isBlackedOut(), other.isBlackedOut());
        // The redirect config types belong to org.talleto.repo, so they are diffed through
        // that package's registry.
        DiffUtils.appendDiffResult(db, "cdnRedirectRepoConfig", DiffUtils.diffInternalClass(repoDiffFunctions, CdnRedirectRepoConfig.class, object.getCdnRedirectRepoConfig(), other.getCdnRedirectRepoConfig()));
        // A null checksum policy is compared as an empty string and a set one by its message text,
        // so the diff holds plain strings and never dereferences null. As shown, the getter always
        // returns CLIENT, so this field compares equal between two such objects.
        db.append("checksumPolicyType", (object.getChecksumPolicyType() == null ? "" : object.getChecksumPolicyType().getMessage()), (other.getChecksumPolicyType() == null ? "" : other.getChecksumPolicyType().getMessage()));
        DiffUtils.appendDiffResult(db, "downloadRedirectConfig", DiffUtils.diffInternalClass(repoDiffFunctions, DownloadRedirectRepoConfig.class, object.getDownloadRedirectConfig(), other.getDownloadRedirectConfig()));
        db.append("handleReleases", object.isHandleReleases(), other.isHandleReleases());
        db.append("handleSnapshots", object.isHandleSnapshots(), other.isHandleSnapshots());
        db.append("maxUniqueSnapshots", object.getMaxUniqueSnapshots(), other.getMaxUniqueSnapshots());
        db.append("priorityResolution", object.isPriorityResolution(), other.isPriorityResolution());
        db.append("propertySetRefs", object.getPropertySetRefs(), other.getPropertySetRefs());
        // Uses the same null-to-empty mapping, comparing the behavior value by its toString.
        db.append("snapshotVersionBehavior", (object.getSnapshotVersionBehavior() == null ? "" : object.getSnapshotVersionBehavior().toString()), (other.getSnapshotVersionBehavior() == null ? "" : other.getSnapshotVersionBehavior().toString()));
        return db.build();
    }

    private DiffResult sourceContent(SourceContent object, SourceContent other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("originAbsenceDetection", object.isOriginAbsenceDetection(), other.isOriginAbsenceDetection());
        return db.build();
    }

    private DiffResult statisticsContent(StatisticsContent object, StatisticsContent other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("enabled", object.isEnabled(), other.isEnabled());
        return db.build();
    }

    // Diff functions of the org.talleto.repo package, for the redirect config types
    private DiffFunctions repoDiffFunctions = new org.talleto.repo.DiffFunctionsImpl();

    /**
     * Each key must equal getSimpleName() of the class it handles, so a new type needs both a
     * private diff method and an entry here. The repoDiffFunctions field initializer has already
     * run by the time this body executes.
     */
    public DiffFunctionsImpl () {
        diffFunctions.put("ContentSynchronisation", (object, other) -> contentSynchronisation((ContentSynchronisation) object, (ContentSynchronisation) other));
        diffFunctions.put("CustomHttpHeader", (object, other) -> customHttpHeader((CustomHttpHeader) object, (CustomHttpHeader) other));
        diffFunctions.put("PropertiesContent", (object, other) -> propertiesContent((PropertiesContent) object, (PropertiesContent) other));
        diffFunctions.put("RemoteCacheRepoTypeConfig", (object, other) -> remoteCacheRepoTypeConfig((RemoteCacheRepoTypeConfig) object, (RemoteCacheRepoTypeConfig) other));
        diffFunctions.put("SourceContent", (object, other) -> sourceContent((SourceContent) object, (SourceContent) other));
        diffFunctions.put("StatisticsContent", (object, other) -> statisticsContent((StatisticsContent) object, (StatisticsContent) other));
    }

}
