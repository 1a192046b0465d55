package org.talleto.util.evidence;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import lombok.NonNull;
import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.talleto.common.home.ArtifactoryHome;
import org.talleto.fs.ItemInfo;
import org.talleto.repo.RepoPath;
import org.talleto.sapi.fs.VfsItem;
import org.jfrog.access.common.PermissionScope;
import org.jfrog.access.common.PermissionScopeResourceType;
import org.jfrog.access.common.ServiceId;
import org.jfrog.access.common.v2.Action;

@UtilityClass
@Slf4j
public class EvidenceConfigurationUtil {

    /**
     * Allows at most one leading segment, such as the original repo key of a trashed item. For
     * example, "maven-local/.evidence/a/b/" matches, but "a/b/.evidence" does not.
     */
    public static final Pattern EVIDENCE_PATH_PATTERN = Pattern.compile("^(?:[^/]+/)?\\.evidence(?:/[^/]+)*/?$");
    /**
     * Needs at least one directory before "promotion-<digits>.json"; the digits are captured as
     * group 1.
     */
    private static final Pattern PROMOTION_EVIDENCE_FILE_NAME_PATTERN = Pattern.compile(".+/promotion-(\\d+)\\.json$");

    public static final String EVIDENCE_DIR = ".evidence";

    public static final String EVIDENCE_PERMISSION_TARGET = "evidence";
    public static final String EVIDENCE_PERMISSION_SUBRESOURCE = "admin";
    /**
     * Write access to the internal "evidence" resource with the "admin" subresource.
     */
    public static final PermissionScope EVIDENCE_PERMISSION_SCOPE = PermissionScope.create(
        PermissionScopeResourceType.INTERNAL,
        EVIDENCE_PERMISSION_TARGET,
        EVIDENCE_PERMISSION_SUBRESOURCE,
        Action.WRITE);

    private static final String IDENTITY_TOKEN_SCOPE = "applied-permissions/user";

    /**
     * True only for a service-ID subject that holds no user identity scope and whose service type
     * equals expectedServiceType exactly, case-sensitive. A null scope counts as no scopes.
     */
    public static boolean isInternalServiceToken(
        @Nullable String subject,
        @Nullable List<String> scope,
        @NonNull String expectedServiceType
    ) {
        // The subject must pass isServiceId before fromFormattedName parses it. A null or ordinary
        // user subject returns false here.
        if (subject == null || !ServiceId.isServiceId(subject)) {
            return false;
        }

        // reject identity tokens
        if (scope != null && scope.stream().anyMatch(grantedScope -> IDENTITY_TOKEN_SCOPE.equalsIgnoreCase(grantedScope))) {
            return false;
        }

        // ServiceId parsing happens only after both rejections above.
        return expectedServiceType.equals(ServiceId.fromFormattedName(subject).getServiceType());
    }

    /**
     * Returns true if the Evidence feature is enabled by configuration. Defaults to true.
     */
    public static boolean isEvidenceEnabled() {
        return ArtifactoryHome.getBooleanFromSysConfig(EvidenceSystemYamlConstants.EVIDENCE_ENABLED, true);
    }

    /**
     * Returns true if the Evidence OCI feature is enabled by configuration. Defaults to true.
     */
    public static boolean isEvidenceOCIEnabled() {
        return ArtifactoryHome.getBooleanFromSysConfig(EvidenceSystemYamlConstants.EVIDENCE_OCI_ENABLED, true);
    }

    /**
     * Returns true if the Evidence get response should be filtered in the AQL query.
     *
     * Defaults to true.
     */
    public static boolean isEvidenceAQLFilterInDatabase() {
        return ArtifactoryHome.getBooleanFromSysConfig(EvidenceSystemYamlConstants.EVIDENCE_AQL_FILTER_IN_DATABASE, true);
    }

    public static boolean isEvidenceNavigationDisabled() {
        // The default is false, so navigation stays disabled unless the key is set to true.
        return !ArtifactoryHome.getBooleanFromSysConfig(EvidenceSystemYamlConstants.EVIDENCE_NAVIGATION_ENABLED, false);
    }

    /**
     * Checks that this is an evidence path
     *
     * @param repoPath - the repo path
     * @return true for evidence paths
     */
    public static boolean isEvidencePath(@Nullable RepoPath repoPath) {
        return Objects.nonNull(repoPath) && isEvidencePath(repoPath.getPath());
    }

    /***
     * Checks whether the provided path is an evidence path
     * @return true for evidence paths
     */
    public static boolean isEvidencePath(@Nullable String path) {
        // Matches only ".evidence" at the repository root or anything below it. "repo/.evidence"
        // and ".evidence-x" do not match.
        return Objects.nonNull(path) && (path.startsWith(EVIDENCE_DIR + '/') || EVIDENCE_DIR.equals(path));
    }

    /**
     * Checks whether the provided vfs item is an evidence path
     *
     * @param fsItem a virtual file system item to validate is part of the evidence package
     * @return true for evidence paths
     */
    public static boolean isEvidencePath(@Nullable VfsItem<? extends ItemInfo> fsItem) {
        return Objects.nonNull(fsItem) && isEvidencePath(fsItem.getPath());
    }

    /**
     * Checks whether the provided path matches the evidence regex, e.g:
     * maven-central-cache-2024-05-23.41096/.evidence/maven/org/jfrog/disruptions/disruptions-api/1.0.3/
     *
     * The difference with other methods is that other methods check if to see if the path starts with '.evidence'
     * that is not enough for trashed Evidence.
     *
     * @param path -  the path to check
     * @return {@code true} if the path matches the evidence structure
     */
    public static boolean isTrashedEvidencePath(@Nullable String path) {
        return Objects.nonNull(path) && EVIDENCE_PATH_PATTERN.matcher(path).matches();
    }

    /**
     * Checks whether the provided trashcan repo path is an evidence path, e.g:
     * auto-trashcan/maven-local/.evidence/maven/org/jfrog/disruptions/disruptions-api/1.0.3/disruptions-api-1.0.3.pom
     *
     * The difference from other methods is that other methods check to see if the path starts with '.evidence',
     * which is not enough for trashed Evidence.
     *
     * @param repoPath -  the repo path to check
     * @return {@code true} if the RepoPath matches the evidence structure
     */
    public static boolean isTrashedEvidencePath(@Nullable RepoPath repoPath) {
        // Only the "auto-trashcan" repository is checked. There, the first path segment is the
        // original repository key.
        if (Objects.isNull(repoPath) || !"auto-trashcan".equals(repoPath.getRepoKey())) {
            return false;
        }
        String path = repoPath.getPath();
        // Drops one trailing slash so that "maven-local/" is seen as a bare repo key.
        if(path.endsWith("/")){
            path=path.substring(0,path.length()-1);
        }
        // A path with no slash holds only the original repo key, so it cannot contain evidence.
        if (!path.contains("/")) {
            return false;
        }
        // For example, "maven-local/.evidence/x" gives ".evidence/x".
        String pathWithoutOrigRepoKey = path.substring(path.indexOf("/") + 1);
        return isEvidencePath(pathWithoutOrigRepoKey);
    }

    /**
     * Checks if the referenced path is the topmost '.evidence' directory
     *
     * @param item - a virtual file system item to validate is part of the evidence package
     * @return true for top most evidence top repo paths
     */
    public static boolean isEvidenceTopRepoPath(@NonNull VfsItem<? extends ItemInfo> item) {
        return isEvidenceTopRepoPath(item.getRepoPath());
    }

    /**
     * Checks whether the provided repo path is the topmost '.evidence' directory
     *
     * @param repoPath - the repo path to check
     * @return true for top most evidence top repo paths
     */
    public static boolean isEvidenceTopRepoPath(@NonNull RepoPath repoPath) {
        // Accepts the directory with or without a trailing slash.
        return repoPath.getPath().equals(EVIDENCE_DIR) || repoPath.getPath().equals(EVIDENCE_DIR + "/");
    }

    /**
     * Returns true if the provided RepoPath represents a release bundle promotion evidence.
     *
     * @param repoPath the repo path to check
     * @return true if the repo path represents a release bundle promotion evidence
     */
    public static boolean isPromotionEvidenceRepoPath(@NonNull RepoPath repoPath) {
        // Both conditions must hold: the path starts under ".evidence", and its file name is
        // promotion-<digits>.json below at least one directory.
        return isEvidencePath(repoPath) && PROMOTION_EVIDENCE_FILE_NAME_PATTERN.matcher(repoPath.getPath()).matches();
    }

    public static boolean isArtifactoryColdInstance() {
        // Defaults to false.
        return ArtifactoryHome.getBooleanFromSysConfig(EvidenceSystemYamlConstants.COLD_INSTANCE_ENABLED, false);
    }
}
