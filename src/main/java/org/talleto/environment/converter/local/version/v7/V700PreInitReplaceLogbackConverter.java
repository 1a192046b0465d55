/*
 * On an upgrade that crosses v700m001, renames the existing logback config to a backup name that
 * FileUtils.renameFileToTemplate builds from a template with a ${date} placeholder. A missing
 * config is skipped, and a failed rename stops the conversion with an unchecked exception.
 */
package org.talleto.environment.converter.local.version.v7;

import java.io.File;
import java.io.IOException;

import org.talleto.common.home.ArtifactoryHome;
import org.talleto.converter.ConverterPreconditionException;
import org.talleto.environment.converter.BasicEnvironmentConverter;
import org.talleto.version.ArtifactoryServiceVersionProvider;
import org.talleto.version.CompoundVersionDetails;
import org.jfrog.common.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Backs up the existing logback config file by renaming it to a dated backup name.
 */
public class V700PreInitReplaceLogbackConverter implements BasicEnvironmentConverter {
    private static final Logger log = LoggerFactory.getLogger(V700PreInitReplaceLogbackConverter.class);

    @Override
    public boolean isInterested(ArtifactoryHome home, CompoundVersionDetails source, CompoundVersionDetails target) {
        // Both bounds are inclusive, so going from source v700m001 to target v700m001 also
        // matches.
        return source.getVersion().beforeOrEqual(ArtifactoryServiceVersionProvider.v700m001.get())
                && target.getVersion().afterOrEqual(ArtifactoryServiceVersionProvider.v700m001.get());
    }

    @Override
    public void convert(ArtifactoryHome artifactoryHome, CompoundVersionDetails source, CompoundVersionDetails target) {
        log.info("Starting logback conversion --> Backup up old log dir reference");

        File logbackConfig = artifactoryHome.getLogbackConfig();
        // A missing config is not an error, because there is nothing to back up.
        if (!logbackConfig.exists()) {
            log.debug("logback.xml does not exist. continuing...");
            return;
        }

        try {
            FileUtils.renameFileToTemplate(logbackConfig, "logback.xml.date.${date}.backup");
        } catch (IOException e) {
            log.error("Unable to backup logback file before converting.", e);
            // Rethrown unchecked so the failed backup stops the conversion instead of continuing
            // with the old file in place.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void assertConversionPreconditions(ArtifactoryHome artifactoryHome) throws ConverterPreconditionException {
        // assertTargetFilePermissions is a default method of BasicEnvironmentConverter, applied
        // here to the logback config path.
        assertTargetFilePermissions(artifactoryHome.getLogbackConfig());
    }
}
