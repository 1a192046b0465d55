/*
 * Deletes known Groovy plugin scripts from the home's plugins directory when upgrading from a
 * source version before v700m001. convert lists the files ending in .groovy, deletes those whose
 * names are in MC_PLUGIN_FILENAMES and logs how many it removed. Other Groovy files stay in place.
 * It has no preconditions and ignores the target version.
 */
package org.talleto.environment.converter.local.version.v1;

import com.google.common.collect.ImmutableSet;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.talleto.common.home.ArtifactoryHome;
import org.talleto.converter.ConverterPreconditionException;
import org.talleto.environment.converter.BasicEnvironmentConverter;
import org.talleto.version.ArtifactoryServiceVersionProvider;
import org.talleto.version.CompoundVersionDetails;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converter to delete Mission Control related plugins/scripts that are of type '.groovy' from the plugins directory
 */
public class RemoveMissionControlPluginsConverter implements BasicEnvironmentConverter {

    private static final Logger log = LoggerFactory.getLogger(RemoveMissionControlPluginsConverter.class);
    /**
     * Exact, case-sensitive names matched against File.getName; a .groovy file whose name is not
     * in this set is kept.
     */
    static final ImmutableSet<String> MC_PLUGIN_FILENAMES = ImmutableSet.of("propertySetsConfig.groovy",
            "haClusterDump.groovy",
            "httpSsoConfig.groovy",
            "repoLayoutsConfig.groovy",
            "ldapGroupsConfig.groovy",
            "internalUser.groovy",
            "ldapSettingsConfig.groovy", "pluginsConfig.groovy", "proxiesConfig.groovy", "requestRouting.groovy");

    private String GROOVY_EXTENSION = ".groovy";

    @Override
    public boolean isInterested(ArtifactoryHome home, CompoundVersionDetails source, CompoundVersionDetails target) {
        // Strictly before, so a source of exactly v700m001 is not converted.
        return source.getVersion().before(ArtifactoryServiceVersionProvider.v700m001.get());
    }

    @Override
    public void convert(ArtifactoryHome artifactoryHome, CompoundVersionDetails source, CompoundVersionDetails target) {
        log.info("Entering Mission Control Plugins removal converter");

        File pluginsDir = artifactoryHome.getPluginsDir();
        // listFiles returns null when the directory does not exist or cannot be read, and the null
        // check below treats that as nothing to remove.
        File[] groovyFiles = pluginsDir.listFiles((dir, name) -> name.endsWith(GROOVY_EXTENSION));

        int removedCounter = 0;
        if (groovyFiles != null) {
            log.debug("Found {} Groovy Plugin files", groovyFiles.length);
            for (File groovyFile : groovyFiles) {
                // Delete mission control plugins
                if (MC_PLUGIN_FILENAMES.contains(groovyFile.getName()) && groovyFile.exists()) {
                    log.debug("Deleting '{}'...", groovyFile.getAbsolutePath());
                    // deleteQuietly throws nothing, so one file that cannot be deleted does not
                    // stop the loop over the rest.
                    FileUtils.deleteQuietly(groovyFile);
                    log.info("Deleted '{}'", groovyFile.getAbsolutePath());
                    removedCounter++;
                }
            }
        }
        log.info("Finished Mission Control Plugins removal converter. Removed {} plugins", removedCounter);
    }

    @Override
    public void assertConversionPreconditions(ArtifactoryHome artifactoryHome) throws ConverterPreconditionException {
        // No precondition checks needed
    }

}
