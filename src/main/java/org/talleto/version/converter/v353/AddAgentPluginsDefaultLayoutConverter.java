package org.talleto.version.converter.v353;

import org.talleto.version.converter.BasicAddDefaultLayoutConverter;
import org.talleto.version.converter.RepoLayoutTypeMigrationHelper;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Adds the default "agent-plugins-default" repository layout to the XML configuration
 * for agent plugin repositories (agentplugins).
 * Also migrates existing repos of type "agentplugins" to use "agent-plugins-default".
 */
public class AddAgentPluginsDefaultLayoutConverter extends BasicAddDefaultLayoutConverter {
    private static final String AGENTPLUGINS_TYPE = "agentplugins";

    /**
     * Module "foo", version "2.0" and extension "jar" give foo/2.0/foo-2.0.jar. This is the same
     * pattern skills-default uses.
     */
    public AddAgentPluginsDefaultLayoutConverter() {
        super("agent-plugins-default",
                "[module]/[version]/[module]-[version].[ext]",
                "false", null,
                ".*", ".*");
    }

    @Override
    public void convert(Document doc) {
        // Adds the layout before migrating, so migrated repos never reference a missing layout.
        super.convert(doc);

        // Migrate existing agentplugins repos to the default layout
        Element rootElement = doc.getRootElement();
        RepoLayoutTypeMigrationHelper.migrateExistingRepos(
                rootElement,
                rootElement.getNamespace(),
                AGENTPLUGINS_TYPE,
                "agent-plugins-default"
        );
    }
}
