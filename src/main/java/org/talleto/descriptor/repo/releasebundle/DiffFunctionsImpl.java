/*
 * Compares two release bundles repository descriptors property by property with Commons Lang's
 * DiffBuilder and returns a DiffResult holding the values that differ. The constructor fills a map
 * of comparators keyed by simple class name. diffFor looks a comparator up in that map and runs
 * it, and containsClass tells callers whether a key exists. Nested cargo, CDN redirect, download
 * redirect and Xray settings are passed to a second DiffFunctions instance from the parent repo
 * package, and each of its results is merged under one field name. Enum-like and referenced
 * objects are first reduced to a string, key or name, so only that value counts as a change.
 */
package org.talleto.descriptor.repo.releasebundle;

import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.talleto.descriptor.repo.CargoConfiguration;
import org.talleto.descriptor.repo.CdnRedirectRepoConfigDescriptor;
import org.talleto.descriptor.repo.DownloadRedirectRepoConfigDescriptor;
import org.talleto.descriptor.repo.XrayRepoConfigDescriptor;
import org.jfrog.common.config.diff.DiffFunctions;
import org.jfrog.common.config.diff.DiffUtils;

public class DiffFunctionsImpl implements DiffFunctions {

    /**
     * Comparators keyed by Class.getSimpleName(), so a class's package plays no part in the
     * lookup. Only the constructor fills this map, and it registers ReleaseBundlesRepoDescriptor
     * alone.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new java.util.HashMap<>();

    /**
     * Looks up the comparator by simple class name and applies it to both objects. For a class
     * with no entry, get returns null and the apply call throws NullPointerException, so callers
     * check containsClass first.
     */
    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other){
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }
    
    /**
     * True only for simple names registered in the constructor, which here means
     * ReleaseBundlesRepoDescriptor.
     */
    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    /**
     * Appends each property under its field name, in alphabetical order of name, and returns the
     * collected differences. Both arguments are dereferenced directly, so neither may be null. An
     * empty DiffResult means every compared value was equal.
     */
    private DiffResult releaseBundlesRepoDescriptor(ReleaseBundlesRepoDescriptor object, ReleaseBundlesRepoDescriptor other) {
        // With testTriviallyEqual set to false, the builder never skips a comparison because the
        // two objects are the same or equal, so every append below runs its own check.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE,false);
        db.append("archiveBrowsingEnabled", object.isArchiveBrowsingEnabled(), other.isArchiveBrowsingEnabled());
        db.append("blackedOut", object.isBlackedOut(), other.isBlackedOut());
        db.append("blockPushingSchema1", object.isBlockPushingSchema1(), other.isBlockPushingSchema1());
        db.append("calculateYumMetadata", object.isCalculateYumMetadata(), other.isCalculateYumMetadata());
        // Nested configuration objects are diffed by the parent repo package's diff functions held
        // in repoDiffFunctions. Their results are added under the given field name.
        DiffUtils.appendDiffResult(db, "cargoConfig", DiffUtils.diffInternalClass(repoDiffFunctions,
        CargoConfiguration.class, object.getCargoConfig(), other.getCargoConfig()));
        DiffUtils.appendDiffResult(db, "cdnRedirect", DiffUtils.diffInternalClass(repoDiffFunctions,
        CdnRedirectRepoConfigDescriptor.class, object.getCdnRedirectRepoConfig(), other.getCdnRedirectRepoConfig()));
        // A null policy type becomes the empty string and a set one becomes its message, so only
        // the message is compared. Null on both sides counts as equal, while null against a set
        // type reports "" against that type's message.
        db.append("checksumPolicyType", object.getChecksumPolicyType() == null ? "" :
                    object.getChecksumPolicyType().getMessage(), other.getChecksumPolicyType() == null ? "" :
                    other.getChecksumPolicyType().getMessage());
        db.append("ddebSupported", object.isDdebSupported(), other.isDdebSupported());
        db.append("debianTrivialLayout", object.isDebianTrivialLayout(), other.isDebianTrivialLayout());
        db.append("description", object.getDescription(), other.getDescription());
        // The Docker API version is compared by its toString text, and null maps to the empty
        // string as for the checksum policy.
        db.append("dockerApiVersion", object.getDockerApiVersion() == null ? "" :
                    object.getDockerApiVersion().toString(), other.getDockerApiVersion() == null ? "" :
                    other.getDockerApiVersion().toString());
        db.append("dockerProjectId", object.getDockerProjectId(), other.getDockerProjectId());
        db.append("dockerTagRetention", object.getDockerTagRetention(), other.getDockerTagRetention());
        DiffUtils.appendDiffResult(db, "downloadRedirect", DiffUtils.diffInternalClass(repoDiffFunctions,
        DownloadRedirectRepoConfigDescriptor.class, object.getDownloadRedirectConfig(), other.getDownloadRedirectConfig()));
        db.append("enableComposerV1Indexing", object.isEnableComposerV1Indexing(), other.isEnableComposerV1Indexing());
        db.append("enableFileListsIndexing", object.isEnableFileListsIndexing(), other.isEnableFileListsIndexing());
        db.append("enableNormalizedVersion", object.isEnableNormalizedVersion(), other.isEnableNormalizedVersion());
        db.append("encryptStates", object.isEncryptStates(), other.isEncryptStates());
        db.append("excludesPattern", object.getExcludesPattern(), other.getExcludesPattern());
        db.append("forceConanAuthentication", object.isForceConanAuthentication(), other.isForceConanAuthentication());
        db.append("forceMetadataNameVersion", object.isForceMetadataNameVersion(), other.isForceMetadataNameVersion());
        db.append("forceNonDuplicateChart", object.isForceNonDuplicateChart(), other.isForceNonDuplicateChart());
        db.append("forceNugetAuthentication", object.isForceNugetAuthentication(), other.isForceNugetAuthentication());
        db.append("forceP2Authentication", object.isForceP2Authentication(), other.isForceP2Authentication());
        db.append("gridTopologyId", object.getGridTopologyId(), other.getGridTopologyId());
        db.append("handleReleases", object.isHandleReleases(), other.isHandleReleases());
        db.append("handleSnapshots", object.isHandleSnapshots(), other.isHandleSnapshots());
        db.append("includesPattern", object.getIncludesPattern(), other.getIncludesPattern());
        db.append("key", object.getKey(), other.getKey());
        db.append("maxUniqueSnapshots", object.getMaxUniqueSnapshots(), other.getMaxUniqueSnapshots());
        db.append("maxUniqueTags", object.getMaxUniqueTags(), other.getMaxUniqueTags());
        db.append("mlRepoLayout", object.isMlRepoLayout(), other.isMlRepoLayout());
        db.append("notes", object.getNotes(), other.getNotes());
        db.append("optionalIndexCompressionFormats", object.getOptionalIndexCompressionFormats(), other.getOptionalIndexCompressionFormats());
        // Key pairs are compared by key alone, so two distinct descriptor objects with the same
        // key report no difference. A missing descriptor becomes null.
        db.append("primaryKeyPairDescriptor", Objects.isNull(object.getPrimaryKeyPairDescriptor()) ? null : object.getPrimaryKeyPairDescriptor().getKey(),
                                              Objects.isNull(other.getPrimaryKeyPairDescriptor()) ? null : other.getPrimaryKeyPairDescriptor().getKey());
        db.append("priorityResolution", object.isPriorityResolution(), other.isPriorityResolution());
        // Property sets are reduced to lists of their names, and list equality depends on order,
        // so [a, b] against [b, a] reports a change. A null collection stays null, so null against
        // an empty list also reports a change.
        db.append("propertySets", Objects.isNull(object.getPropertySets()) ? null : object.getPropertySets().stream()
                                                                               .map(v -> v.getName())
                                                                               .collect(Collectors.toList()),
                                  Objects.isNull(other.getPropertySets()) ? null : other.getPropertySets().stream()
                                                                                 .map(v -> v.getName())
                                                                                 .collect(Collectors.toList()));
        // The layout is compared only by its name, and null is kept when no layout is set.
        db.append("repoLayout", Objects.isNull(object.getRepoLayout()) ? null : object.getRepoLayout().getName(),
                                Objects.isNull(other.getRepoLayout()) ? null : other.getRepoLayout().getName());
        db.append("secondaryKeyPairDescriptor", Objects.isNull(object.getSecondaryKeyPairDescriptor()) ? null : object.getSecondaryKeyPairDescriptor().getKey(), 
                                                Objects.isNull(other.getSecondaryKeyPairDescriptor()) ? null : other.getSecondaryKeyPairDescriptor().getKey());
        db.append("signedUrlTtl", object.getSignedUrlTtl(), other.getSignedUrlTtl());
        db.append("snapshotVersionBehavior", object.getSnapshotVersionBehavior() == null ? "" :
                    object.getSnapshotVersionBehavior().toString(), other.getSnapshotVersionBehavior() == null ? "" :
                    other.getSnapshotVersionBehavior().toString());
        db.append("suppressPomConsistencyChecks", object.isSuppressPomConsistencyChecks(), other.isSuppressPomConsistencyChecks());
        db.append("terraformType", object.getTerraformType(), other.getTerraformType());
        // The repository type is compared through its getType() string, with a null type mapped to
        // the empty string.
        db.append("type", object.getType() == null ? "" :
                    object.getType().getType(), other.getType() == null ? "" :
                    other.getType().getType());
        DiffUtils.appendDiffResult(db, "xray", DiffUtils.diffInternalClass(repoDiffFunctions,
        XrayRepoConfigDescriptor.class, object.getXrayConfig(), other.getXrayConfig()));
        db.append("yumGroupFileNames", object.getYumGroupFileNames(), other.getYumGroupFileNames());
        db.append("yumRootDepth", object.getYumRootDepth(), other.getYumRootDepth());
        // The builder is local to this call, so every comparison starts with no differences
        // recorded.
        return db.build();
    }

    /**
     * Comparators for nested configuration types, taken from the parent repo package's class of
     * the same simple name, which is why the name is fully qualified. Field initializers run
     * before the constructor body, so this instance exists before any registered lambda can reach
     * the comparator above.
     */
    private DiffFunctions repoDiffFunctions =
    new org.talleto.descriptor.repo.DiffFunctionsImpl();

    /**
     * The lambda casts both Object arguments to ReleaseBundlesRepoDescriptor, so passing another
     * type under this key throws ClassCastException.
     */
    public DiffFunctionsImpl(){
        diffFunctions.put(ReleaseBundlesRepoDescriptor.class.getSimpleName(),
         
         (object, other) -> releaseBundlesRepoDescriptor((ReleaseBundlesRepoDescriptor) object, (ReleaseBundlesRepoDescriptor) other));
    }
    
}
