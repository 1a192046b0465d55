/*
 * Pins how BundleConfigurationUtil classifies repository keys as default, project-prefixed base or
 * distribution release-bundle repositories. It also covers which paths in those repositories are
 * hidden, how a project key is taken from a base key, and which manifest paths its two patterns
 * accept. The navigation check reads a system property, which is cleared after each test.
 */
package org.talleto.util.bundles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.talleto.common.ConstantValues;

class BundleConfigurationUtilTest {

    @AfterEach
    void clearProperty() {
        System.clearProperty(ConstantValues.lifecycleManifestVisible.getPropertyName());
    }

    @Test
    void classifiesReleaseBundleRepoKeys() {
        assertTrue(BundleConfigurationUtil.isReleaseBundlesV2DefaultRepoKey("release-bundles-v2"));
        // Default checks match the exact key, so a project prefix makes it a base key instead.
        assertFalse(BundleConfigurationUtil.isReleaseBundlesV2DefaultRepoKey("p-release-bundles-v2"));
        assertTrue(BundleConfigurationUtil.isAppVersionsDefaultRepoKey("application-versions"));
        assertTrue(BundleConfigurationUtil.isReleaseBundlesV2BaseRepoKey("p-application-versions"));
        // A -jfds suffix marks a distribution key, which counts as a release-bundles-v2 key but
        // not as a base one; an unrelated key or null gives false rather than throwing.
        assertTrue(BundleConfigurationUtil.isReleaseBundlesV2DistributionRepoKey("p-release-bundles-v2-jfds"));
        assertFalse(BundleConfigurationUtil.isReleaseBundlesV2BaseRepoKey("p-release-bundles-v2-jfds"));
        assertTrue(BundleConfigurationUtil.isReleaseBundlesV2RepoKey("p-release-bundles-v2-jfds"));
        assertFalse(BundleConfigurationUtil.isReleaseBundlesV2RepoKey("libs-release"));
        assertFalse(BundleConfigurationUtil.isReleaseBundlesV2RepoKey(null));

        // Both .evd and .draft names count as hidden in release-bundle repositories; the same path
        // in another repository, or a null path, does not.
        assertTrue(BundleConfigurationUtil.isHiddenReleaseBundlePath("release-bundles-v2", "rb/1/release-bundle.json.evd"));
        assertTrue(BundleConfigurationUtil.isHiddenReleaseBundlePath("p-release-bundles-v2-jfds", "rb/1/x.json.draft"));
        assertFalse(BundleConfigurationUtil.isHiddenReleaseBundlePath("libs-release", "rb/1/release-bundle.json.evd"));
        assertFalse(BundleConfigurationUtil.isHiddenReleaseBundlePath("release-bundles-v2", null));
    }

    @Test
    void extractsProjectKeyAndRefusesOtherKeys() {
        // Default keys yield default and prefixed base keys yield their prefix; a distribution key
        // throws IllegalArgumentException and null throws NullPointerException.
        assertEquals("default", BundleConfigurationUtil.extractProjectKey("release-bundles-v2"));
        assertEquals("default", BundleConfigurationUtil.extractProjectKey("application-versions"));
        assertEquals("proj", BundleConfigurationUtil.extractProjectKey("proj-release-bundles-v2"));
        assertEquals("proj", BundleConfigurationUtil.extractProjectKey("proj-application-versions"));
        assertThrows(IllegalArgumentException.class,
                () -> BundleConfigurationUtil.extractProjectKey("proj-release-bundles-v2-jfds"));
        assertThrows(NullPointerException.class, () -> BundleConfigurationUtil.extractProjectKey(null));
    }

    @Test
    void navigationFollowsManifestVisibility() {
        // Navigation counts as disabled until the manifest-visible property is set to true.
        assertTrue(BundleConfigurationUtil.isReleaseBundleNavigationDisabled());
        System.setProperty(ConstantValues.lifecycleManifestVisible.getPropertyName(), "true");
        assertFalse(BundleConfigurationUtil.isReleaseBundleNavigationDisabled());
    }

    @Test
    void manifestPatternsMatchManifestPaths() {
        assertTrue(BundleConfigurationUtil.BUNDLE_MANIFEST_FILE_NAME_PATTERN.matcher("rb/1.0/release-bundle.json.evd").matches());
        // The dot before json must be a literal dot, so a different character in its place fails.
        assertFalse(BundleConfigurationUtil.BUNDLE_MANIFEST_FILE_NAME_PATTERN.matcher("rb/1.0/release-bundleXjson.evd").matches());

        Matcher distribution = BundleConfigurationUtil.DISTRIBUTION_MANIFEST_FILE_NAME_PATTERN
                .matcher("rb/1.0/distribution-edge@site-3.json.evd");
        assertTrue(distribution.matches());
        // Group 1 is the text between distribution- and the trailing -3, which the next match
        // shows is optional; a name without @ fails to match.
        assertEquals("edge@site", distribution.group(1));
        assertTrue(BundleConfigurationUtil.DISTRIBUTION_MANIFEST_FILE_NAME_PATTERN.matcher("rb/distribution-a@b.json.evd").matches());
        assertFalse(BundleConfigurationUtil.DISTRIBUTION_MANIFEST_FILE_NAME_PATTERN.matcher("rb/distribution-edge.json.evd").matches());
    }
}
