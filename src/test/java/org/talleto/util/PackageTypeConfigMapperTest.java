/*
 * Tests the mappers that turn a flat string map of package type settings into typed configuration
 * objects, one INSTANCE per package type. Strings are parsed into numbers, booleans, enum
 * constants and JSON-array lists, and absent keys take field defaults. Some mappers build nested
 * VCS, Git or external dependency configs from the same flat map. The tests also pin down which
 * blank or empty values fall back to defaults and which are kept or rejected.
 */
package org.talleto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.talleto.descriptor.repo.TerraformType;
import org.talleto.repo.packagetype.DockerApiVersion;
import org.talleto.repo.packagetype.ExternalDependenciesConfig;
import org.talleto.repo.packagetype.PomCleanupPolicy;
import org.talleto.repo.packagetype.configuration.BowerConfiguration;
import org.talleto.repo.packagetype.configuration.CargoConfiguration;
import org.talleto.repo.packagetype.configuration.CocoaPodsConfiguration;
import org.talleto.repo.packagetype.configuration.DebianConfiguration;
import org.talleto.repo.packagetype.configuration.DockerConfiguration;
import org.talleto.repo.packagetype.configuration.HelmConfiguration;
import org.talleto.repo.packagetype.configuration.HexConfiguration;
import org.talleto.repo.packagetype.configuration.MavenConfiguration;
import org.talleto.repo.packagetype.configuration.NuGetConfiguration;
import org.talleto.repo.packagetype.configuration.P2Configuration;
import org.talleto.repo.packagetype.configuration.PypiConfiguration;
import org.talleto.repo.packagetype.configuration.TerraformConfiguration;
import org.talleto.repo.packagetype.configuration.VcsConfiguration;
import org.talleto.repo.packagetype.configuration.YumConfiguration;
import org.talleto.repo.vcs.VcsGitProvider;

class PackageTypeConfigMapperTest {

    /**
     * Patterns are stored as a JSON array string and are expected back as a list of two entries.
     */
    private static final Map<String, String> EXT_DEPS = Map.of("externalDependenciesEnabled", "true",
            "externalDependenciesPatterns", "[\"**/a/**\",\"b\"]", "externalDependenciesRemoteRepoRef", "remote");

    /**
     * Checks all three external dependency fields from EXT_DEPS, so nested configs can be compared
     * with the standalone mapper's result.
     */
    private static void assertExtDeps(ExternalDependenciesConfig config) {
        assertTrue(config.isEnabled());
        assertEquals(List.of("**/a/**", "b"), config.getPatterns());
        assertEquals("remote", config.getRemoteRepoRef());
    }

    @Test
    void externalDependenciesAlwaysGivesAConfig() {
        assertExtDeps(ExternalDependenciesPackageTypeConfigMapper.INSTANCE.map(EXT_DEPS));
        // With enabled absent and patterns blank, the mapper still returns a config, which is
        // disabled and has null patterns rather than an empty list.
        ExternalDependenciesConfig empty = ExternalDependenciesPackageTypeConfigMapper.INSTANCE
                .map(Map.of("externalDependenciesPatterns", " "));
        assertFalse(empty.isEnabled());
        assertNull(empty.getPatterns());
    }

    @Test
    void maven() {
        // Numbers and booleans are parsed from their strings, and the absent POM check flag reads
        // as false. The cleanup policy must name an enum constant exactly, so keep throws
        // IllegalArgumentException.
        MavenConfiguration config = MavenPackageTypeConfigMapper.INSTANCE.map(Map.of("modelVersion", "3",
                "fetchJarsEagerly", "true", "pomRepositoryReferencesCleanupPolicy", "discard_active_reference"));
        assertEquals(3, config.getModelVersion());
        assertTrue(config.isFetchJarsEagerly());
        assertFalse(config.isSuppressPomConsistencyChecks());
        assertEquals(PomCleanupPolicy.discard_active_reference, config.getPomRepositoryReferencesCleanupPolicy());
        assertThrows(IllegalArgumentException.class, () -> MavenPackageTypeConfigMapper.INSTANCE
                .map(Map.of("pomRepositoryReferencesCleanupPolicy", "keep")));
    }

    @Test
    void docker() {
        DockerConfiguration config = DockerPackageTypeConfigMapper.INSTANCE.map(Map.of("dockerTagRetention", "5",
                "dockerApiVersion", "V1", "blockPushingSchema1", "false"));
        assertEquals(5, config.getDockerTagRetention());
        assertEquals(DockerApiVersion.V1, config.getDockerApiVersion());
        assertFalse(config.isBlockPushingSchema1());
        // A missing Docker project id maps to an empty string, not null.
        assertEquals("", config.getDockerProjectId());
        // An empty map gives tag retention 1 and API version V2. A non-numeric maxUniqueTags
        // throws NumberFormatException.
        DockerConfiguration defaults = DockerPackageTypeConfigMapper.INSTANCE.map(Map.of());
        assertEquals(1, defaults.getDockerTagRetention());
        assertEquals(DockerApiVersion.V2, defaults.getDockerApiVersion());
        assertThrows(NumberFormatException.class,
                () -> DockerPackageTypeConfigMapper.INSTANCE.map(Map.of("maxUniqueTags", "many")));
    }

    @Test
    void mappersMarkedSoRejectANullMap() {
        // These eight mappers reject a null map with IllegalArgumentException and one shared
        // message, while the Npm mapper throws NullPointerException instead.
        List<Function<Map<String, String>, ?>> mappers = List.of(CocoaPodsPackageTypeConfigMapper.INSTANCE::map,
                DebianPackageTypeConfigMapper.INSTANCE::map, DockerPackageTypeConfigMapper.INSTANCE::map,
                GoPackageTypeConfigMapper.INSTANCE::map, P2PackageTypeConfigMapper.INSTANCE::map,
                TerraformPackageTypeConfigMapper.INSTANCE::map, VcsPackageTypeConfigMapper.INSTANCE::map,
                YumPackageTypeConfigMapper.INSTANCE::map);
        mappers.forEach(mapper -> assertEquals("Package type config can not be null",
                assertThrows(IllegalArgumentException.class, () -> mapper.apply(null)).getMessage()));
        assertThrows(NullPointerException.class, () -> NpmPackageTypeConfigMapper.INSTANCE.map(null));
    }

    @Test
    void vcsAndTheMappersThatEmbedIt() {
        // The VCS mapper nests the Git provider and download URL under getGit. An unknown vcsType
        // such as SVN throws IllegalArgumentException.
        VcsConfiguration vcs = VcsPackageTypeConfigMapper.INSTANCE.map(Map.of("vcsGitProvider", "GITHUB",
                "vcsGitDownloadUrl", "https://dl", "vcsType", "GIT"));
        assertEquals(VcsGitProvider.GITHUB, vcs.getGit().getProvider());
        assertEquals("https://dl", vcs.getGit().getDownloadUrl());
        assertThrows(IllegalArgumentException.class,
                () -> VcsPackageTypeConfigMapper.INSTANCE.map(Map.of("vcsType", "SVN")));

        // Bower reads its VCS settings from the same flat map and replaces the blank registry URL
        // with the default. It reports external dependencies as disabled when their keys are
        // absent.
        BowerConfiguration bower = BowerPackageTypeConfigMapper.INSTANCE.map(Map.of("bowerRegistryUrl", " ",
                "vcsGitDownloadUrl", "https://dl"));
        assertEquals("https://registry.bower.io", bower.getBowerRegistryUrl());
        assertEquals("https://dl", bower.getVcs().getGit().getDownloadUrl());
        assertFalse(bower.getExternalDependencies().isEnabled());

        assertEquals("https://p", ComposerPackageTypeConfigMapper.INSTANCE.map(Map.of("composerRegistryUrl", "https://p",
                "enableComposerV1Indexing", "true")).getComposerRegistryUrl());
        // Go parses gitLabResolveSubgroups as a boolean.
        assertTrue(GoPackageTypeConfigMapper.INSTANCE.map(Map.of("gitLabResolveSubgroups", "true"))
                .isGitLabResolveSubgroups());
    }

    @Test
    void cocoaPods() {
        // specsRepoDownloadUrl lands in the spec repo provider, which keeps GitHub as provider
        // when none is given, and the specs repo URL takes its default.
        CocoaPodsConfiguration config = CocoaPodsPackageTypeConfigMapper.INSTANCE.map(Map.of(
                "specsRepoDownloadUrl", "https://specs", "cocoaPodsForceModifyIndex", "true",
                "cocoaPodsCdnUrl", "https://cdn"));
        assertEquals("https://specs", config.getSpecRepoProvider().getDownloadUrl());
        assertEquals(VcsGitProvider.GITHUB, config.getSpecRepoProvider().getProvider());
        assertTrue(config.isCocoaPodsForceModifyIndex());
        assertEquals("https://cdn", config.getCocoaPodsCdnUrl());
        assertEquals("https://github.com/CocoaPods/Specs", config.getCocoaPodsSpecsRepoUrl());
    }

    @Test
    void cargoAndGit() {
        // When gitRegistryUrl is given, Cargo has a Git config, and an empty map gives none. The
        // Git mapper on its own fills in the default index URL.
        CargoConfiguration withGit = CargoPackageTypeConfigMapper.INSTANCE.map(Map.of("cargoInternalIndex", "false",
                "gitRegistryUrl", "https://index"));
        assertFalse(withGit.isCargoInternalIndex());
        assertEquals("https://index", withGit.getGit().getRegistryUrl());
        assertNull(CargoPackageTypeConfigMapper.INSTANCE.map(Map.of()).getGit());
        assertEquals("https://index.crates.io", GitPackageTypeConfigMapper.INSTANCE.map(Map.of()).getRegistryUrl());
    }

    @Test
    void debian() {
        // An empty architectures value is kept as empty, while an absent key gives i386,amd64. A
        // JSON list is parsed, and a blank list value maps to null.
        DebianConfiguration config = DebianPackageTypeConfigMapper.INSTANCE.map(Map.of("debianTrivialLayout", "true",
                "debianDefaultArchitectures", "", "optionalIndexCompressionFormats", "[\"bz2\",\"xz\"]",
                "debianOptionalIndexCompressionFormats", " "));
        assertTrue(config.isDebianTrivialLayout());
        assertEquals("", config.getDebianDefaultArchitectures());
        assertEquals(List.of("bz2", "xz"), config.getOptionalIndexCompressionFormats());
        assertNull(config.getDebianOptionalIndexCompressionFormats());
        assertEquals("i386,amd64", DebianPackageTypeConfigMapper.INSTANCE.map(Map.of()).getDebianDefaultArchitectures());
    }

    @Test
    void helmNpmHuggingFaceAnsible() {
        // Helm enables external dependencies from the enabled key alone, and Npm nests the full
        // external dependency config. An empty Ansible auth URL is kept as empty.
        HelmConfiguration helm = HelmPackageTypeConfigMapper.INSTANCE.map(Map.of("chartsBaseUrl", "https://c",
                "useNamespaces", "true", "externalDependenciesEnabled", "true"));
        assertEquals("https://c", helm.getChartsBaseUrl());
        assertTrue(helm.isUseNamespaces());
        assertTrue(helm.getExternalDependencies().isEnabled());
        assertExtDeps(NpmPackageTypeConfigMapper.INSTANCE.map(EXT_DEPS).getExternalDependencies());
        assertTrue(HuggingFaceMLPackageTypeConfigMapper.INSTANCE.map(Map.of("isMlRepoLayout", "true")).isMlRepoLayout());
        assertEquals("", AnsiblePackageTypeConfigMapper.INSTANCE.map(Map.of("authUrl", "")).getAuthUrl());
    }

    @Test
    void hexTakesDefaultsForBlankValues() {
        // A blank repository URL falls back to the Hex default, and the public key takes the
        // default held by its field.
        HexConfiguration defaults = HexPackageTypeConfigMapper.INSTANCE.map(Map.of("hexRepositoryUrl", " "));
        assertEquals("https://repo.hex.pm", defaults.getHexRepositoryUrl());
        assertEquals(PackageTypeConfigFields.HEX_REGISTRY_PUBLIC_KEY.getDefaultValue(), defaults.getHexPublicKey());
        // A non-blank URL is used as given.
        assertEquals("https://hex.example", HexPackageTypeConfigMapper.INSTANCE
                .map(Map.of("hexRepositoryUrl", "https://hex.example")).getHexRepositoryUrl());
    }

    @Test
    void nugetConanP2Pypi() {
        // An absent V3 feed URL stays null rather than taking a default.
        NuGetConfiguration nuget = NuGetPackageTypeConfigMapper.INSTANCE.map(Map.of("feedContextPath", "api/v2",
                "forceNugetAuthentication", "true"));
        assertEquals("api/v2", nuget.getFeedContextPath());
        assertNull(nuget.getV3FeedUrl());
        assertTrue(nuget.isForceNugetAuthentication());
        assertTrue(ConanPackageTypeConfigMapper.INSTANCE.map(Map.of("forceConanAuthentication", "true"))
                .isForceConanAuthentication());

        // P2 URLs are parsed from a JSON array into a list.
        P2Configuration p2 = P2PackageTypeConfigMapper.INSTANCE.map(Map.of("urls", "[\"https://u\"]",
                "p2OriginalUrl", "https://o"));
        assertEquals(List.of("https://u"), p2.getUrls());
        assertEquals("https://o", p2.getP2OriginalUrl());

        // Unlike the empty Debian architectures, an empty PyPI registry URL falls back to the
        // default.
        PypiConfiguration pypi = PypiPackageTypeConfigMapper.INSTANCE.map(Map.of("pyPIRegistryUrl", "",
                "repositorySuffix", "json", "indexContextPath", "idx"));
        assertEquals("https://pypi.org", pypi.getPyPIRegistryUrl());
        assertEquals("json", pypi.getRepositorySuffix());
        assertEquals("idx", pypi.getIndexContextPath());
    }

    @Test
    void terraformAndBackend() {
        // The mixed-case name Provider maps to PROVIDER, the field's default value maps to MODULE,
        // and an unknown name throws. The providers URL takes its default.
        TerraformConfiguration config = TerraformPackageTypeConfigMapper.INSTANCE.map(Map.of("terraformType", "Provider",
                "terraformRegistryUrl", "https://reg"));
        assertEquals(TerraformType.PROVIDER, config.getTerraformType());
        assertEquals("https://reg", config.getTerraformRegistryUrl());
        assertEquals("https://releases.hashicorp.com", config.getTerraformProvidersUrl());
        assertEquals(TerraformType.MODULE, TerraformPackageTypeConfigMapper.INSTANCE
                .map(Map.of("terraformType", PackageTypeConfigFields.TERRAFORM_TYPE.getDefaultValue())).getTerraformType());
        assertThrows(IllegalArgumentException.class,
                () -> TerraformPackageTypeConfigMapper.INSTANCE.map(Map.of("terraformType", "plugin")));
        // Backend state encryption defaults to true and can be switched off.
        assertTrue(TerraformBackendPackageTypeConfigMapper.INSTANCE.map(Map.of()).isEncryptStates());
        assertFalse(TerraformBackendPackageTypeConfigMapper.INSTANCE.map(Map.of("encryptStates", "false"))
                .isEncryptStates());
    }

    @Test
    void yum() {
        // Group file names stay one comma-separated string. An empty root depth is not defaulted
        // but throws NumberFormatException.
        YumConfiguration config = YumPackageTypeConfigMapper.INSTANCE.map(Map.of("calculateYumMetadata", "true",
                "yumRootDepth", "2", "yumGroupFileNames", "a.xml,b.xml"));
        assertTrue(config.isCalculateYumMetadata());
        assertEquals(2, config.getYumRootDepth());
        assertEquals("a.xml,b.xml", config.getYumGroupFileNames());
        assertThrows(NumberFormatException.class,
                () -> YumPackageTypeConfigMapper.INSTANCE.map(Map.of("yumRootDepth", "")));
    }
}
