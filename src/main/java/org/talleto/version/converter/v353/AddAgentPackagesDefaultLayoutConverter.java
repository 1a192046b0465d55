package org.talleto.version.converter.v353;

import org.talleto.version.converter.BasicAddDefaultLayoutConverter;
import org.talleto.version.converter.RepoLayoutTypeMigrationHelper;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Adds the default "agent-packages-default" repository layout to the XML configuration
 * for agent package repositories (agentpackages).
 * Also migrates existing repos of type "agentpackages" to use "agent-packages-default".
 */
public class AddAgentPackagesDefaultLayoutConverter extends BasicAddDefaultLayoutConverter {
    private static final String AGENTPACKAGES_TYPE = "agentpackages";

    /**
     * The arguments follow the order the Nix and Skills converters pass to
     * AddonsDefaultLayoutConverterHelper. Package "tool", version "1.2.0" under scope "acme" gives
     * acme/tool/tool-1.2.0.zip.
     */
    public AddAgentPackagesDefaultLayoutConverter() {
        super("agent-packages-default",
                "[scope]/[package-name]/[package-name]-[version].zip",
                "false", null,
                ".*", ".*");
    }

    @Override
    public void convert(Document doc) {
        // Must run first so the layout exists before repos are pointed at it.
        super.convert(doc);

        // Migrate existing agentpackages repos to the default layout
        Element rootElement = doc.getRootElement();
        RepoLayoutTypeMigrationHelper.migrateExistingRepos(
                rootElement,
                rootElement.getNamespace(),
                AGENTPACKAGES_TYPE,
                "agent-packages-default"
        );
    }
}
