package org.talleto.util.bundles;

import jakarta.annotation.Nullable;

import java.util.Objects;
import java.util.regex.Pattern;

import lombok.NonNull;
import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.Strings;
import org.talleto.common.ConstantValues;
import org.talleto.repo.RepoPath;

/**
 * Classifies release bundle repositories by key suffix and decides which manifest files inside
 * them are treated as internal.
 */
@Slf4j
@UtilityClass
public class BundleConfigurationUtil {

    public static final String APP_VERSIONS_REPO = "application-versions";

    /**
     * Default repository for release bundles V2
     */
    public static final String DEFAULT_RBV2_REPO = "release-bundles-v2";

    public static final String BUNDLE_HANDLER_THREAD_MARKER = "BUNDLE_HANDLER_THREAD_MARKER";

    public static final String BUNDLE_MANIFEST_FILE_NAME = "release-bundle.json.evd";

    public static final String BUNDLE_INTERNAL_EXTENSION = ".json.evd";

    public static final String DRAFT_BUNDLE_INTERNAL_EXTENSION = ".json.draft";

    public static final String DEFAULT_RBV2_DISTRIBUTION_REPO = "release-bundles-v2-jfds";

    /**
     * Name pattern for bundle manifests in release bundle repositories.
     * We allow any subdirectories in release bundle repositories.
     */
    public static final Pattern BUNDLE_MANIFEST_FILE_NAME_PATTERN = Pattern.compile(
            ".+/" + BUNDLE_MANIFEST_FILE_NAME.replace(".", "\\.") + "$");

    /**
     * Name pattern for distribution manifests in distribution repositories.
     * - the name should be in the format: distribution-{word}@{word}-{number}.json.evd
     * - the number suffix may be omitted
     */
    public static final Pattern DISTRIBUTION_MANIFEST_FILE_NAME_PATTERN =
            Pattern.compile(".+/distribution-(\\w+@\\w+)(?:-\\d+)?" + BUNDLE_INTERNAL_EXTENSION.replace(".", "\\.") + "$");

    /**
     * @return true if the repository is the default RBv2 repository; false otherwise.
     */
    public static boolean isReleaseBundlesV2DefaultRepoKey(@Nullable String repoKey) {
        return Objects.nonNull(repoKey) && repoKey.equals(DEFAULT_RBV2_REPO);
    }

    /**
     * @return true if the repository is a distribution RBv2 repository;
     */
    public static boolean isReleaseBundlesV2DistributionRepoKey(@Nullable String repoKey) {
        // Suffix match, so per-project keys such as "proj-release-bundles-v2-jfds" count too. This
        // suffix does not end with "release-bundles-v2", so these keys are not base repositories.
        return Objects.nonNull(repoKey) && repoKey.endsWith(DEFAULT_RBV2_DISTRIBUTION_REPO);
    }

    /**
     * @return true if the repository is the default application versions repository; false otherwise.
     */
    public static boolean isAppVersionsDefaultRepoKey(@Nullable String repoKey) {
        return Objects.nonNull(repoKey) && repoKey.equals(APP_VERSIONS_REPO);
    }

    /**
     * @return true if the repository is a release bundle v2 repository; false otherwise.
     */
    public static boolean isReleaseBundlesV2RepoKey(@Nullable String repoKey) {
        return isReleaseBundlesV2BaseRepoKey(repoKey) || isReleaseBundlesV2DistributionRepoKey(repoKey);
    }

    /**
     * @return true if the repository is a release bundle v2 base repository (default or per-project); false otherwise.
     */
    public static boolean isReleaseBundlesV2BaseRepoKey(@Nullable String repoKey) {
        // Suffix match covers the default keys and per-project keys such as
        // "proj-release-bundles-v2" or "proj-application-versions".
        return Objects.nonNull(repoKey) && (repoKey.endsWith(DEFAULT_RBV2_REPO) ||
                repoKey.endsWith(APP_VERSIONS_REPO));
    }

    /**
     * @return project key from given bundleRepoKey. If the repo is default, returns "default".
     * Only works on repos identified by {@link #isReleaseBundlesV2BaseRepoKey(String)}
     */
    @NonNull
    public static String extractProjectKey(@NonNull String bundleRepoKey) {
        if (!isReleaseBundlesV2BaseRepoKey(bundleRepoKey)) {
            throw new IllegalArgumentException("Invalid release bundle v2 repository key: " + bundleRepoKey);
        }
        // Needed for the default keys: "-release-bundles-v2" is not a suffix of
        // "release-bundles-v2", so removeEnd would return the whole key.
        if (isReleaseBundlesV2DefaultRepoKey(bundleRepoKey) || isAppVersionsDefaultRepoKey(bundleRepoKey)) {
            return "default";
        }
        // For example, "myproj-release-bundles-v2" becomes "myproj" and
        // "myproj-application-versions" becomes "myproj". removeEnd returns the key unchanged when
        // the hyphenated suffix is absent.
        String suffix = bundleRepoKey.contains(DEFAULT_RBV2_REPO) ? DEFAULT_RBV2_REPO : APP_VERSIONS_REPO;
        return Strings.CS.removeEnd(bundleRepoKey, "-" + suffix);
    }

    /**
     * @return true if the path looks like an internal release bundle or distribution manifest.
     */
    public static boolean isHiddenReleaseBundlePath(@Nullable RepoPath repoPath) {
        // A null path gives false instead of throwing.
        return Objects.nonNull(repoPath) &&
                isHiddenReleaseBundlePath(repoPath.getRepoKey(), repoPath.getPath());
    }

    /**
     * @return true if the path looks like an internal release bundle or distribution manifest.
     */
    public static boolean isHiddenReleaseBundlePath(@Nullable String repoKey, @Nullable String path) {
        // Hidden only inside RBv2 base or distribution repositories. Both finished (.json.evd) and
        // draft (.json.draft) manifests count, and a null path gives false.
        return isReleaseBundlesV2RepoKey(repoKey) && Objects.nonNull(path) &&
                (path.endsWith(BUNDLE_INTERNAL_EXTENSION) || path.endsWith(DRAFT_BUNDLE_INTERNAL_EXTENSION));
    }

    /**
     * Negated, so this returns true when the lifecycle manifest is not visible.
     */
    public static boolean isReleaseBundleNavigationDisabled() {
        return !ConstantValues.lifecycleManifestVisible.getBoolean();
    }
}
