/*
 * Checks the converters that only rewrite the central configuration XML: adding default repository
 * layouts, retargeting layout references, and renaming, moving or removing elements. The static
 * helpers parse, convert and content are shared with AccessConvertersTest. parse wraps a body in a
 * namespaced config root, convert runs a converter on a freshly parsed body, and content prints
 * the root's children in compact form for string comparison. Most tests are parameterized: the
 * stream methods supply converter instances together with their input and expected XML, so
 * covering another converter usually means adding one Arguments entry.
 */
package org.talleto.version.converter;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.version.converter.v3119.RemoveArtifactLifecycleSettingsConverter;
import org.talleto.version.converter.v312.AddBasicAuthenticationEnabledConverter;
import org.talleto.version.converter.v3120.ReplicationPathPrefixConverter;
import org.talleto.version.converter.v3123.AddTerraformDefaultLayoutConverter;
import org.talleto.version.converter.v3124.AddSwiftDefaultLayoutConverter;
import org.talleto.version.converter.v3126.NugetSymbolServerUrlConverter;
import org.talleto.version.converter.v3127.FixSwiftDefaultLayoutConverter;
import org.talleto.version.converter.v313.DistributionReposToLocalConverter;
import org.talleto.version.converter.v335.CalculateRepositoryAssociationsConvertor;
import org.talleto.version.converter.v3370.AddAnsibleDefaultLayoutConverter;
import org.talleto.version.converter.v338.RemoveCleanupPoliciesSettingsConvertor;
import org.talleto.version.converter.v339.RemoveCalculateRepositoryAssociationsConvertor;
import org.talleto.version.converter.v345.ArchiveIndexDisableConverter;
import org.talleto.version.converter.v349.AddNixDefaultLayoutConverter;
import org.talleto.version.converter.v352.AddSkillsDefaultLayoutConverter;
import org.talleto.version.converter.v353.AddAgentPackagesDefaultLayoutConverter;
import org.talleto.version.converter.v353.AddAgentPluginsDefaultLayoutConverter;
import org.talleto.version.converter.v355.AddLuaRocksDefaultLayoutConverter;
import org.talleto.version.converter.v357.MigrateAgentResourcesToAgentPackagesConverter;
import org.talleto.version.converter.v359.HuggingFaceXetEnabledConverter;
import org.talleto.version.converter.v360.RemoveAgentResourcesDefaultLayoutConverter;
import org.talleto.version.converter.v3637.RemoveArtifactsSettingsConvertor;
import org.talleto.version.converter.v3638.AddSbtIvyDefaultLayoutConverter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The central-configuration converters that only reshape the XML. Inputs are the children of a
 * namespaced {@code <config>}; results are compared in JDOM's compact form, so a child made in
 * the wrong namespace shows up as an {@code xmlns=""}.
 */
class ConfigConvertersTest {

    /**
     * Default namespace of the wrapping root. Body elements inherit it, so an element a converter
     * creates outside this namespace prints with xmlns="" and the string comparison fails.
     */
    static final String NS = "http://artifactory.jfrog.org/xsd/3.5.11";

    static Document parse(String body) throws JDOMException, IOException {
        // The body may hold several sibling elements because the root wraps them; malformed text
        // makes SAXBuilder throw JDOMException.
        return new SAXBuilder().build(new StringReader("<config xmlns=\"" + NS + "\">" + body + "</config>"));
    }

    /** Runs the converter and returns the root's content in compact form. */
    static String convert(XmlConverter converter, String body) throws JDOMException, IOException {
        Document doc = parse(body);
        // The converter changes the document in place, and the result is read back from that same
        // document.
        converter.convert(doc);
        return content(doc);
    }

    /**
     * Strips the root's start and end tags from the printed root. For a root holding <x />, the
     * output is the start tag, then <x />, then </config>. Cutting the start tag's length from the
     * front and 9 characters, the length of </config>, from the end leaves <x />.
     */
    static String content(Document doc) {
        // Compact format drops whitespace between elements and prints empty elements as <name />,
        // which every expected string relies on.
        String out = new XMLOutputter(Format.getCompactFormat().setOmitDeclaration(true))
                .outputString(doc.getRootElement());
        // The cut relies on the root printing with nothing but the namespace declaration, which
        // holds for documents built by parse.
        String start = "<config xmlns=\"" + NS + "\">";
        // A root with no children prints self-closing and has no end tag to cut, so that case
        // returns the empty string.
        return out.equals("<config xmlns=\"" + NS + "\" />") ? "" : out.substring(start.length(), out.length() - 9);
    }

    /**
     * One existing layout, so the tests can see that new layouts are appended after it rather than
     * replacing or preceding it.
     */
    private static final String MAVEN_LAYOUT = "<repoLayouts><repoLayout><name>maven-2-default</name></repoLayout></repoLayouts>";

    static Stream<Arguments> layoutConverters() {
        // Each case gives a converter, the names of the layouts it must add and their artifact
        // path patterns in the same order; AddTerraformDefaultLayoutConverter adds two layouts,
        // and patterns are compared verbatim, optional parts in parentheses included.
        return Stream.of(
                Arguments.of(new AddSwiftDefaultLayoutConverter(), List.of("swift-default"),
                        List.of("[scope]/[name]/[version].zip")),
                Arguments.of(new AddAgentPackagesDefaultLayoutConverter(), List.of("agent-packages-default"),
                        List.of("[scope]/[package-name]/[package-name]-[version].zip")),
                Arguments.of(new AddAgentPluginsDefaultLayoutConverter(), List.of("agent-plugins-default"),
                        List.of("[module]/[version]/[module]-[version].[ext]")),
                Arguments.of(new AddLuaRocksDefaultLayoutConverter(), List.of("luarocks-default"),
                        List.of("[module]/[module]-[baseRev](-[fileItegRev]).[ext]")),
                Arguments.of(new AddTerraformDefaultLayoutConverter(),
                        List.of("terraform-module-default", "terraform-provider-default"),
                        List.of("[namespace]/[module-name]/[provider]/[version].[ext]",
                                "[namespace]/[provider-name]/[version]/terraform-provider-[provider-name]_[version]_[os]_[arch].[ext]")),
                Arguments.of(new AddAnsibleDefaultLayoutConverter(), List.of("ansible-default"),
                        List.of("collections/[namespace]/[name]/[version]/[namespace]-[name]-[version].tar.gz")),
                Arguments.of(new AddNixDefaultLayoutConverter(), List.of("nix-default"),
                        List.of("binary-cache/[narinfoHash]/[narinfoHash].narinfo")),
                Arguments.of(new AddSkillsDefaultLayoutConverter(), List.of("skills-default"),
                        List.of("[module]/[version]/[module]-[version].[ext]")),
                Arguments.of(new AddSbtIvyDefaultLayoutConverter(), List.of("sbt-ivy-default"),
                        List.of("[orgPath]/[module]/[baseRev](-[folderItegRev])/[module]-[baseRev](-[fileItegRev])(-[classifier]).[ext]")));
    }

    @ParameterizedTest
    @MethodSource("layoutConverters")
    void addsDefaultLayoutOnceAfterExistingOnes(XmlConverter converter, List<String> names, List<String> patterns)
            throws Exception {
        Document doc = parse(MAVEN_LAYOUT);
        // Run twice on the same document: a converter that appended its layouts a second time
        // would leave duplicates, making the list comparisons below fail.
        converter.convert(doc);
        converter.convert(doc);
        // Looked up in the root's namespace; a lookup without it would miss the namespaced
        // element.
        Element layouts = doc.getRootElement().getChild("repoLayouts", doc.getRootElement().getNamespace());
        // Skips the maven layout at index 0, so what remains is exactly what the converter
        // appended, in order.
        List<Element> added = layouts.getChildren().subList(1, layouts.getChildren().size());
        // Each child lookup uses the added element's own namespace.
        assertEquals(names, added.stream().map(e -> e.getChildText("name", e.getNamespace())).collect(Collectors.toList()));
        assertEquals(patterns, added.stream().map(e -> e.getChildText("artifactPathPattern", e.getNamespace()))
                .collect(Collectors.toList()));
    }

    static Stream<Arguments> layoutRefMigrations() {
        // Each case gives a converter, the repository type whose references it moves, and the
        // layout name they move to.
        return Stream.of(
                Arguments.of(new AddAgentPackagesDefaultLayoutConverter(), "agentpackages", "agent-packages-default"),
                Arguments.of(new AddAgentPluginsDefaultLayoutConverter(), "agentplugins", "agent-plugins-default"),
                Arguments.of(new AddLuaRocksDefaultLayoutConverter(), "luarocks", "luarocks-default"),
                Arguments.of(new AddSkillsDefaultLayoutConverter(), "skills", "skills-default"));
    }

    /**
     * Repository a has the type and refOfA, b is generic and must not change, e has the type but
     * no reference, and c is a federated repository of the type with refOfC.
     */
    private static String repos(String type, String refOfA, String refOfC) {
        return "<localRepositories>"
                + "<localRepository><key>a</key><type>" + type + "</type><repoLayoutRef>" + refOfA + "</repoLayoutRef></localRepository>"
                + "<localRepository><key>b</key><type>generic</type><repoLayoutRef>simple-default</repoLayoutRef></localRepository>"
                + "<localRepository><key>e</key><type>" + type + "</type></localRepository>"
                + "</localRepositories><federatedRepositories>"
                + "<federatedRepository><key>c</key><type>" + type + "</type><repoLayoutRef>" + refOfC + "</repoLayoutRef></federatedRepository>"
                + "</federatedRepositories>";
    }

    /**
     * Local and federated repos of the type move to the new layout, also when it already existed; one without a
     * layout reference is kept as is.
     */
    @ParameterizedTest
    @MethodSource("layoutRefMigrations")
    void migratesLayoutRefsOfTheType(XmlConverter converter, String type, String layout) throws Exception {
        // The layout is already present in the input, so the expected output holding it once shows
        // the converter does not add it again.
        String layouts = "<repoLayouts><repoLayout><name>" + layout + "</name></repoLayout></repoLayouts>";
        // Both simple-default on a and the unrelated x on c are replaced by the new layout, so the
        // old value plays no part; b and e stay as they were.
        assertEquals(layouts + repos(type, layout, layout), convert(converter, layouts + repos(type, "simple-default", "x")));
    }

    /**
     * Input and expected XML for each converter. The two layout cases fix the exact child order
     * and show when descriptorPathPattern is written, and FixSwiftDefaultLayoutConverter rewrites
     * only the swift-default pattern. The Docker retrieve-remote converter sets the flag to true
     * on every docker virtual repository, adding it where missing, while maven keeps false and a
     * document without virtualRepositories is unchanged. ReplicationPathPrefixConverter turns
     * pathPrefix into includePathPrefixPattern plus an empty excludePathPrefixPattern after
     * checkBinaryExistenceInFilestore, and gives a remote replication empty patterns.
     */
    static Stream<Arguments> conversions() {
        // NugetSymbolServerUrlConverter inserts symbolServerUrl after v3FeedUrl only for a
        // nuget-typed remote that has a nuget element. DistributionReposToLocalConverter turns a
        // distribution repository into a generic local one with fixed defaults and creates
        // localRepositories when absent, also removing the bintray elements and references.
        // Agent-resources repositories become agent-packages, but only the default layout
        // reference is remapped. RemoveAgentResourcesDefaultLayoutConverter drops that layout and
        // repoints its users. calculateRepositoryAssociations is inserted only after an existing
        // trashcanConfig, and RemoveCleanupPoliciesSettingsConvertor deletes both of its
        // occurrences.
        return Stream.of(
                // the helper's child order, the null descriptor pattern left out (swift) or kept (sbt-ivy)
                Arguments.of(new AddSwiftDefaultLayoutConverter(), "<repoLayouts />",
                        "<repoLayouts><repoLayout><name>swift-default</name><artifactPathPattern>[scope]/[name]/[version].zip</artifactPathPattern>"
                                + "<distinctiveDescriptorPathPattern>false</distinctiveDescriptorPathPattern>"
                                + "<folderIntegrationRevisionRegExp>.*</folderIntegrationRevisionRegExp>"
                                + "<fileIntegrationRevisionRegExp>.*</fileIntegrationRevisionRegExp></repoLayout></repoLayouts>"),
                Arguments.of(new AddSbtIvyDefaultLayoutConverter(), "<repoLayouts />",
                        "<repoLayouts><repoLayout><name>sbt-ivy-default</name><artifactPathPattern>"
                                + "[orgPath]/[module]/[baseRev](-[folderItegRev])/[module]-[baseRev](-[fileItegRev])(-[classifier]).[ext]"
                                + "</artifactPathPattern><distinctiveDescriptorPathPattern>true</distinctiveDescriptorPathPattern>"
                                + "<descriptorPathPattern>[orgPath]/[module]/[baseRev](-[folderItegRev])/ivy-[baseRev](-[fileItegRev])(-[classifier]).xml"
                                + "</descriptorPathPattern><folderIntegrationRevisionRegExp>\\d{14}</folderIntegrationRevisionRegExp>"
                                + "<fileIntegrationRevisionRegExp>\\d{14}</fileIntegrationRevisionRegExp></repoLayout></repoLayouts>"),
                Arguments.of(new FixSwiftDefaultLayoutConverter(),
                        "<repoLayouts><repoLayout><name>swift-default</name><artifactPathPattern>old</artifactPathPattern></repoLayout>"
                                + "<repoLayout><name>other</name><artifactPathPattern>old</artifactPathPattern></repoLayout></repoLayouts>",
                        "<repoLayouts><repoLayout><name>swift-default</name><artifactPathPattern>[scope]/[name]/[name]-[version].zip"
                                + "</artifactPathPattern></repoLayout>"
                                + "<repoLayout><name>other</name><artifactPathPattern>old</artifactPathPattern></repoLayout></repoLayouts>"),
                Arguments.of(new PackageArtifactoryRequestsCanRetrieveRemoteArtifactConverter(RepoType.Docker),
                        "<virtualRepositories>"
                                + "<virtualRepository><key>d</key><type>docker</type><artifactoryRequestsCanRetrieveRemoteArtifacts>false</artifactoryRequestsCanRetrieveRemoteArtifacts></virtualRepository>"
                                + "<virtualRepository><key>m</key><type>maven</type><artifactoryRequestsCanRetrieveRemoteArtifacts>false</artifactoryRequestsCanRetrieveRemoteArtifacts></virtualRepository>"
                                + "<virtualRepository><key>e</key><type>docker</type></virtualRepository>"
                                + "</virtualRepositories>",
                        "<virtualRepositories>"
                                + "<virtualRepository><key>d</key><type>docker</type><artifactoryRequestsCanRetrieveRemoteArtifacts>true</artifactoryRequestsCanRetrieveRemoteArtifacts></virtualRepository>"
                                + "<virtualRepository><key>m</key><type>maven</type><artifactoryRequestsCanRetrieveRemoteArtifacts>false</artifactoryRequestsCanRetrieveRemoteArtifacts></virtualRepository>"
                                + "<virtualRepository><key>e</key><type>docker</type><artifactoryRequestsCanRetrieveRemoteArtifacts>true</artifactoryRequestsCanRetrieveRemoteArtifacts></virtualRepository>"
                                + "</virtualRepositories>"),
                Arguments.of(new PackageArtifactoryRequestsCanRetrieveRemoteArtifactConverter(RepoType.Docker),
                        "<localRepositories />", "<localRepositories />"),
                Arguments.of(new ReplicationPathPrefixConverter(),
                        "<localReplications><localReplication><repoKey>a</repoKey><pathPrefix>org/</pathPrefix>"
                                + "<checkBinaryExistenceInFilestore>false</checkBinaryExistenceInFilestore><enabled>true</enabled></localReplication></localReplications>"
                                + "<remoteReplications><remoteReplication><repoKey>b</repoKey></remoteReplication></remoteReplications>",
                        "<localReplications><localReplication><repoKey>a</repoKey><checkBinaryExistenceInFilestore>false</checkBinaryExistenceInFilestore>"
                                + "<includePathPrefixPattern>org/</includePathPrefixPattern><excludePathPrefixPattern /><enabled>true</enabled>"
                                + "</localReplication></localReplications><remoteReplications><remoteReplication><repoKey>b</repoKey>"
                                + "<includePathPrefixPattern /><excludePathPrefixPattern /></remoteReplication></remoteReplications>"),
                Arguments.of(new NugetSymbolServerUrlConverter(),
                        "<remoteRepositories><remoteRepository><key>n</key><type>nuget</type><nuget><feedContextPath>api/v2</feedContextPath>"
                                + "<v3FeedUrl>https://v3</v3FeedUrl><downloadContextPath>d</downloadContextPath></nuget></remoteRepository>"
                                + "<remoteRepository><key>m</key><type>maven</type><nuget /></remoteRepository>"
                                + "<remoteRepository><key>x</key><type>nuget</type></remoteRepository></remoteRepositories>",
                        "<remoteRepositories><remoteRepository><key>n</key><type>nuget</type><nuget><feedContextPath>api/v2</feedContextPath>"
                                + "<v3FeedUrl>https://v3</v3FeedUrl><symbolServerUrl>https://symbols.nuget.org/download/symbols</symbolServerUrl>"
                                + "<downloadContextPath>d</downloadContextPath></nuget></remoteRepository>"
                                + "<remoteRepository><key>m</key><type>maven</type><nuget /></remoteRepository>"
                                + "<remoteRepository><key>x</key><type>nuget</type></remoteRepository></remoteRepositories>"),
                Arguments.of(new DistributionReposToLocalConverter(),
                        "<localRepositories><localRepository><key>l</key></localRepository></localRepositories>"
                                + "<distributionRepositories><distributionRepository><key>d</key><repoLayoutRef>simple-default</repoLayoutRef>"
                                + "<bintrayApplication>app</bintrayApplication><blackedOut>true</blackedOut><includesPattern>**/*</includesPattern>"
                                + "</distributionRepository></distributionRepositories>"
                                + "<federatedRepositories><federatedRepository><key>f</key><bintrayApplicationRef>app</bintrayApplicationRef>"
                                + "</federatedRepository></federatedRepositories><bintrayConfig /><bintrayApplications />",
                        "<localRepositories><localRepository><key>l</key></localRepository><localRepository><key>d</key><type>generic</type>"
                                + "<includesPattern>**/*</includesPattern><repoLayoutRef>simple-default</repoLayoutRef><dockerApiVersion>V2</dockerApiVersion>"
                                + "<forceNugetAuthentication>false</forceNugetAuthentication><blackedOut>true</blackedOut><handleReleases>true</handleReleases>"
                                + "<maxUniqueSnapshots>0</maxUniqueSnapshots><suppressPomConsistencyChecks>true</suppressPomConsistencyChecks>"
                                + "<archiveBrowsingEnabled>false</archiveBrowsingEnabled></localRepository></localRepositories>"
                                + "<federatedRepositories><federatedRepository><key>f</key></federatedRepository></federatedRepositories>"),
                Arguments.of(new DistributionReposToLocalConverter(),
                        "<distributionRepositories><distributionRepository><key>d</key></distributionRepository></distributionRepositories>"
                                + "<remoteRepositories />",
                        "<localRepositories><localRepository><key>d</key><type>generic</type><dockerApiVersion>V2</dockerApiVersion>"
                                + "<forceNugetAuthentication>false</forceNugetAuthentication><handleReleases>true</handleReleases>"
                                + "<maxUniqueSnapshots>0</maxUniqueSnapshots><suppressPomConsistencyChecks>true</suppressPomConsistencyChecks>"
                                + "<archiveBrowsingEnabled>false</archiveBrowsingEnabled></localRepository></localRepositories><remoteRepositories />"),
                Arguments.of(new MigrateAgentResourcesToAgentPackagesConverter(),
                        "<localRepositories><localRepository><key>a</key><type>agentresources</type><repoLayoutRef>agent-resources-default"
                                + "</repoLayoutRef></localRepository></localRepositories><federatedRepositories><federatedRepository><key>f</key>"
                                + "<type>agentresources</type><repoLayoutRef>custom</repoLayoutRef></federatedRepository></federatedRepositories>",
                        "<localRepositories><localRepository><key>a</key><type>agentpackages</type><repoLayoutRef>agent-packages-default"
                                + "</repoLayoutRef></localRepository></localRepositories><federatedRepositories><federatedRepository><key>f</key>"
                                + "<type>agentpackages</type><repoLayoutRef>custom</repoLayoutRef></federatedRepository></federatedRepositories>"),
                Arguments.of(new RemoveAgentResourcesDefaultLayoutConverter(),
                        "<repoLayouts><repoLayout><name>agent-resources-default</name></repoLayout><repoLayout><name>k</name></repoLayout></repoLayouts>"
                                + "<remoteRepositories><remoteRepository><key>r</key><repoLayoutRef>agent-resources-default</repoLayoutRef>"
                                + "</remoteRepository></remoteRepositories><virtualRepositories><virtualRepository><key>v</key>"
                                + "<repoLayoutRef>k</repoLayoutRef></virtualRepository></virtualRepositories>",
                        "<repoLayouts><repoLayout><name>k</name></repoLayout></repoLayouts>"
                                + "<remoteRepositories><remoteRepository><key>r</key><repoLayoutRef>agent-packages-default</repoLayoutRef>"
                                + "</remoteRepository></remoteRepositories><virtualRepositories><virtualRepository><key>v</key>"
                                + "<repoLayoutRef>k</repoLayoutRef></virtualRepository></virtualRepositories>"),
                Arguments.of(new HuggingFaceXetEnabledConverter(),
                        "<repositoriesGeneralConfig><huggingfaceml><xetRemoteEnabled>true</xetRemoteEnabled>"
                                + "<xetRemoteEnabledExplicit>true</xetRemoteEnabledExplicit><xetEnabledExplicit>false</xetEnabledExplicit>"
                                + "</huggingfaceml></repositoriesGeneralConfig>",
                        "<repositoriesGeneralConfig><huggingfaceml><xetEnabled>true</xetEnabled>"
                                + "<xetEnabledExplicit>false</xetEnabledExplicit></huggingfaceml></repositoriesGeneralConfig>"),
                Arguments.of(new CalculateRepositoryAssociationsConvertor(), "<trashcanConfig /><offlineMode>false</offlineMode>",
                        "<trashcanConfig /><calculateRepositoryAssociations>true</calculateRepositoryAssociations><offlineMode>false</offlineMode>"),
                Arguments.of(new CalculateRepositoryAssociationsConvertor(), "<offlineMode>false</offlineMode>",
                        "<offlineMode>false</offlineMode>"),
                Arguments.of(new RemoveArtifactLifecycleSettingsConverter(), "<artifactLifecycleSettings><a /></artifactLifecycleSettings><x />", "<x />"),
                Arguments.of(new RemoveCalculateRepositoryAssociationsConvertor(),
                        "<calculateRepositoryAssociations>true</calculateRepositoryAssociations><x />", "<x />"),
                Arguments.of(new ArchiveIndexDisableConverter(), "<archiveIndexEnabled>true</archiveIndexEnabled><x />", "<x />"),
                Arguments.of(new RemoveArtifactsSettingsConvertor(), "<artifactsSettings><a /></artifactsSettings><x />", "<x />"),
                Arguments.of(new RemoveCleanupPoliciesSettingsConvertor(),
                        "<cleanupPoliciesSettings><p /></cleanupPoliciesSettings><x /><cleanupPoliciesSettings />", "<x />"),
                Arguments.of(new AddBasicAuthenticationEnabledConverter(), "<security><x /></security>", "<security><x /></security>"));
    }

    @ParameterizedTest
    @MethodSource("conversions")
    void convertsTheDocument(XmlConverter converter, String input, String expected) throws Exception {
        // Compared as compact strings, so child order, empty elements and namespaces all matter,
        // not just the values.
        assertEquals(expected, convert(converter, input));
    }

    static Stream<Arguments> missingParents() {
        // Each input lacks an element the converter reads: repoLayouts for the Swift layout,
        // virtualRepositories for the base retrieve-remote converter (created through an empty
        // anonymous subclass), and remoteReplications plus the other replication children for
        // ReplicationPathPrefixConverter. The same localRepositories-only input passes unchanged
        // through the Package subclass in conversions.
        return Stream.of(
                Arguments.of(new AddSwiftDefaultLayoutConverter(), "<localRepositories />"),
                Arguments.of(new BaseArtifactoryRequestsCanRetrieveRemoteArtifactConverter(RepoType.Docker) { },
                        "<localRepositories />"),
                Arguments.of(new ReplicationPathPrefixConverter(),
                        "<localReplications><localReplication><pathPrefix>a</pathPrefix></localReplication></localReplications>"));
    }

    /** The converters do not validate their input: a required element that is missing fails. */
    @ParameterizedTest
    @MethodSource("missingParents")
    void failsOnMissingRequiredElement(XmlConverter converter, String input) throws Exception {
        Document doc = parse(input);
        // The missing element surfaces as a NullPointerException thrown straight out of convert.
        assertThrows(NullPointerException.class, () -> converter.convert(doc));
    }
}
