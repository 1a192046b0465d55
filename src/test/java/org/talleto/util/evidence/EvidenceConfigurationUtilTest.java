/*
 * Exercises EvidenceConfigurationUtil's path, token and configuration checks. Paths arrive as
 * plain strings, as anonymous RepoPath values holding just a repo key and a path, or as VfsItem
 * values placed in maven-local, so each overload sees the same path shapes. The flag test reads
 * the defaults first, then writes a system.yaml under a temporary home, binds that home and
 * expects every flag inverted. Unbinding after each test keeps that home from reaching other
 * tests.
 */
package org.talleto.util.evidence;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talleto.common.home.ArtifactoryHome;
import org.talleto.fs.ItemInfo;
import org.talleto.repo.RepoPath;
import org.talleto.sapi.fs.VfsItem;

class EvidenceConfigurationUtilTest {

    @TempDir
    Path dir;

    @AfterEach
    void unbind() {
        ArtifactoryHome.unbind();
    }

    private static RepoPath repoPath(String repoKey, String path) {
        return new RepoPath() {
            @Override
            public String getRepoKey() {
                return repoKey;
            }

            @Override
            public String getPath() {
                return path;
            }
        };
    }

    /**
     * The item gives the same path both directly and through its repo path, so the check sees it
     * whichever route it takes.
     */
    private static VfsItem<ItemInfo> item(String path) {
        return new VfsItem<>() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public RepoPath getRepoPath() {
                return repoPath("maven-local", path);
            }
        };
    }

    @Test
    void classifiesEvidencePaths() {
        // Only .evidence itself or paths under it count; a look-alike such as .evidence-x, a
        // nested repo/.evidence or null does not.
        assertTrue(EvidenceConfigurationUtil.isEvidencePath(".evidence"));
        assertTrue(EvidenceConfigurationUtil.isEvidencePath(repoPath("maven-local", ".evidence/a/b.json")));
        assertTrue(EvidenceConfigurationUtil.isEvidencePath(item(".evidence/a")));
        assertFalse(EvidenceConfigurationUtil.isEvidencePath(".evidence-x/a"));
        assertFalse(EvidenceConfigurationUtil.isEvidencePath("repo/.evidence"));
        assertFalse(EvidenceConfigurationUtil.isEvidencePath((String) null));

        // The string form expects a repo key followed by .evidence, as in a trashed path, so
        // maven-local/.evidence/a/b/ matches but a/b/.evidence does not.
        assertTrue(EvidenceConfigurationUtil.isTrashedEvidencePath("maven-local/.evidence/a/b/"));
        assertFalse(EvidenceConfigurationUtil.isTrashedEvidencePath("a/b/.evidence"));

        // The RepoPath form needs the auto-trashcan repo and that same shape. The bare .evidence/
        // folder counts, while a look-alike name, a repo folder alone or another repo does not.
        assertTrue(EvidenceConfigurationUtil.isTrashedEvidencePath(repoPath("auto-trashcan", "maven-local/.evidence/a/b.pom")));
        assertTrue(EvidenceConfigurationUtil.isTrashedEvidencePath(repoPath("auto-trashcan", "maven-local/.evidence/")));
        assertFalse(EvidenceConfigurationUtil.isTrashedEvidencePath(repoPath("auto-trashcan", "maven-local/.evidence-x/a")));
        assertFalse(EvidenceConfigurationUtil.isTrashedEvidencePath(repoPath("auto-trashcan", "maven-local/")));
        assertFalse(EvidenceConfigurationUtil.isTrashedEvidencePath(repoPath("maven-local", "x/.evidence/a")));

        // Only the .evidence folder itself is a top path, not a child of it, and a null path
        // throws instead of returning false.
        assertTrue(EvidenceConfigurationUtil.isEvidenceTopRepoPath(item(".evidence/")));
        assertFalse(EvidenceConfigurationUtil.isEvidenceTopRepoPath(repoPath("r", ".evidence/a")));
        assertThrows(NullPointerException.class,
                () -> EvidenceConfigurationUtil.isEvidenceTopRepoPath(repoPath("r", null)));

        // promotion-12.json qualifies under .evidence but not outside it, and promotion-x.json
        // does not qualify.
        assertTrue(EvidenceConfigurationUtil.isPromotionEvidenceRepoPath(repoPath("r", ".evidence/rb/1/promotion-12.json")));
        assertFalse(EvidenceConfigurationUtil.isPromotionEvidenceRepoPath(repoPath("r", "rb/promotion-12.json")));
        assertFalse(EvidenceConfigurationUtil.isPromotionEvidenceRepoPath(repoPath("r", ".evidence/promotion-x.json")));
    }

    @Test
    void acceptsOnlyInternalServiceTokensOfTheExpectedType() {
        // A type@id subject is accepted when its type equals the expected one and it has either no
        // scopes or the applied-permissions/admin scope; the Applied-Permissions/User scope is
        // refused.
        assertTrue(EvidenceConfigurationUtil.isInternalServiceToken("evidence@01abc", null, "evidence"));
        assertTrue(EvidenceConfigurationUtil.isInternalServiceToken("evidence@01abc", List.of("applied-permissions/admin"), "evidence"));
        assertFalse(EvidenceConfigurationUtil.isInternalServiceToken("evidence@01abc",
                List.of("Applied-Permissions/User"), "evidence"));
        // Another type, an expected type differing in case, a subject without @ or a null subject
        // all give false, while a null expected type throws.
        assertFalse(EvidenceConfigurationUtil.isInternalServiceToken("xray@01abc", null, "evidence"));
        assertFalse(EvidenceConfigurationUtil.isInternalServiceToken("evidence@01abc", null, "Evidence"));
        assertFalse(EvidenceConfigurationUtil.isInternalServiceToken("admin", null, "evidence"));
        assertFalse(EvidenceConfigurationUtil.isInternalServiceToken(null, null, "evidence"));
        assertThrows(NullPointerException.class,
                () -> EvidenceConfigurationUtil.isInternalServiceToken("evidence@01abc", null, null));
    }

    @Test
    void flagsReadTheBoundHomeSystemYaml() throws IOException {
        // Before any home is bound, the flags give their defaults: evidence, OCI and in-database
        // AQL filtering on, navigation disabled, and not a cold instance.
        assertTrue(EvidenceConfigurationUtil.isEvidenceEnabled());
        assertTrue(EvidenceConfigurationUtil.isEvidenceOCIEnabled());
        assertTrue(EvidenceConfigurationUtil.isEvidenceAQLFilterInDatabase());
        assertTrue(EvidenceConfigurationUtil.isEvidenceNavigationDisabled());
        assertFalse(EvidenceConfigurationUtil.isArtifactoryColdInstance());

        // The temporary directory serves as the home; system.yaml goes in its etc directory, which
        // is created first.
        ArtifactoryHome home = new ArtifactoryHome(dir.toFile());
        Files.createDirectories(home.getEtcDir().toPath());
        // Each key inverts one default; navigation enabled set to true is what makes
        // isEvidenceNavigationDisabled false.
        Files.writeString(home.getEtcDir().toPath().resolve("system.yaml"), """
                artifactory:
                  evidence:
                    enabled: false
                    oci:
                      enabled: false
                    aql:
                      filterInDataBase: false
                    navigation:
                      enabled: true
                shared:
                  jfrogColdStorage:
                    coldInstanceEnabled: true
                """);
        // The flags are read only after binding, so they follow the bound home's file.
        ArtifactoryHome.bind(home);
        assertFalse(EvidenceConfigurationUtil.isEvidenceEnabled());
        assertFalse(EvidenceConfigurationUtil.isEvidenceOCIEnabled());
        assertFalse(EvidenceConfigurationUtil.isEvidenceAQLFilterInDatabase());
        assertFalse(EvidenceConfigurationUtil.isEvidenceNavigationDisabled());
        assertTrue(EvidenceConfigurationUtil.isArtifactoryColdInstance());
    }
}
