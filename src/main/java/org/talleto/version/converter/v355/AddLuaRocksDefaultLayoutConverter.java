package org.talleto.version.converter.v355;

import org.talleto.version.converter.BasicAddDefaultLayoutConverter;
import org.talleto.version.converter.RepoLayoutTypeMigrationHelper;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Adds the default "luarocks-default" repository layout to the XML configuration.
 * Also migrates existing repos of type "luarocks" to use "luarocks-default".
 */
public class AddLuaRocksDefaultLayoutConverter extends BasicAddDefaultLayoutConverter {
    private static final String LUAROCKS_TYPE = "luarocks";

    /**
     * The parenthesised part is optional. Module "lpeg", baseRev "1.1" and fileItegRev "1" give
     * lpeg/lpeg-1.1-1.rock, or lpeg/lpeg-1.1.rock without it.
     */
    public AddLuaRocksDefaultLayoutConverter() {
        super("luarocks-default",
                "[module]/[module]-[baseRev](-[fileItegRev]).[ext]",
                "false", null,
                ".*", ".*");
    }

    @Override
    public void convert(Document doc) {
        // Layout first, then migration, so repos never name an absent layout.
        super.convert(doc);

        // Migrate existing luarocks repos
        Element rootElement = doc.getRootElement();
        RepoLayoutTypeMigrationHelper.migrateExistingRepos(
                rootElement,
                rootElement.getNamespace(),
                LUAROCKS_TYPE,
                "luarocks-default"
        );
    }
}
