/*
 * Gives each remote repository whose type child equals nuget a symbolServerUrl element inside its
 * nuget section. convert reads the root's remoteRepositories and returns early when that section
 * is absent or empty. It hands each matching repository to addSymbolServerUrl, which skips
 * repositories lacking a nuget section. Otherwise it splices the new element in after the
 * v3FeedUrl position found by findLastLocation, together with whitespace text nodes.
 */
package org.talleto.version.converter.v3126;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.Text;

/**
 * Adds 'symbolServerUrl' to remote NuGet repositories
 */
@Slf4j
public class NugetSymbolServerUrlConverter implements XmlConverter {

    private static final String NUGET_OBJECT_DESCRIPTOR = "nuget";
    private static final String SYMBOL_SERVER_URL_FIELD = "symbolServerUrl";
    private static final String REMOTE_REPOSITORIES = "remoteRepositories";
    private static final String KEY_FIELD = "key";
    private static final String TYPE_FIELD = "type";
    private static final String V3_FEED_FIELD = "v3FeedUrl";
    private static final String SYMBOL_SERVER_URL = "https://symbols.nuget.org/download/symbols";
    /**
     * Whitespace placed before and after the new element so the written XML keeps its indentation:
     * four spaces before, and a newline plus twelve spaces after.
     */
    private static final String SEPARATE_SPACE = "    ";
    private static final String SEPARATE_LINE_SPACE = "\n            ";

    @Override
    public void convert(Document doc) {
        log.info("Starting NuGet 'SymbolServerUrlConverter' conversion");

        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        Element remoteRepos = rootElement.getChild(REMOTE_REPOSITORIES, namespace);
        if (remoteRepos == null || remoteRepos.getChildren() == null || remoteRepos.getChildren().isEmpty()) {
            log.info("Finished NuGet 'SymbolServerUrlConverter' conversion (no changed made)");
            return;
        }

        remoteRepos.getChildren()
                .stream()
                .filter(repoElement -> StringUtils.equals(repoElement.getChildText(TYPE_FIELD, namespace), NUGET_OBJECT_DESCRIPTOR))
                .forEach(nugetRepo -> addSymbolServerUrl(namespace, nugetRepo));
        log.info("Finished NuGet 'SymbolServerUrlConverter' conversion");
    }

    private void addSymbolServerUrl(Namespace namespace, Element nugetRepo) {
        String repoKey = nugetRepo.getChildText(KEY_FIELD, namespace);
        log.info("Repo {} doesn't have 'SymbolServerUrl' config. Adding.", repoKey);

        Element nugetRepoConfig = nugetRepo.getChild(NUGET_OBJECT_DESCRIPTOR, namespace);
        if (nugetRepoConfig == null) {
            log.info("Couldn't find <{}> section. Skipping repo {}", NUGET_OBJECT_DESCRIPTOR, repoKey);
            return;
        }

        int index = findLastLocation(nugetRepoConfig, V3_FEED_FIELD);
        // Three inserts at index + 1, + 2 and + 3 give the order indent, symbolServerUrl, then
        // newline and indent. Each insert shifts later content, hence the rising indexes.
        nugetRepoConfig.addContent(index + 1, new Text(SEPARATE_SPACE));

        Content symbolServerUrl = buildSymbolServerUrl(namespace);
        nugetRepoConfig.addContent(index + 2, symbolServerUrl);
        nugetRepoConfig.addContent(index + 3, new Text(SEPARATE_LINE_SPACE));
    }

    private Content buildSymbolServerUrl(Namespace namespace) {
        Element symbolServerElement = new Element(SYMBOL_SERVER_URL_FIELD, namespace);
        // The element's text is the fixed public NuGet symbols URL.
        symbolServerElement.addContent(SYMBOL_SERVER_URL);
        return symbolServerElement;
    }
}
