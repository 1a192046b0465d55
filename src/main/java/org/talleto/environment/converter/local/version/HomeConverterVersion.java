/*
 * Runs home-directory converters grouped by version. convert walks every enum constant in
 * declaration order, and within each constant its converters in constructor order. It runs each
 * converter whose isInterested accepts the source and target versions. Nothing is caught, so a
 * converter that throws stops all the converters after it.
 */
package org.talleto.environment.converter.local.version;

import org.talleto.common.home.ArtifactoryHome;
import org.talleto.environment.converter.BasicEnvironmentConverter;
import org.talleto.environment.converter.local.version.v1.RemoveMissionControlPluginsConverter;
import org.talleto.version.CompoundVersionDetails;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum HomeConverterVersion {

    v1(
            new RemoveMissionControlPluginsConverter()
    );

    private final static Logger log = LoggerFactory.getLogger(HomeConverterVersion.class);

    /**
     * Fixed per constant when the enum is initialized and shared by every call to convert.
     */
    private BasicEnvironmentConverter[] converters;

    HomeConverterVersion(BasicEnvironmentConverter... converters) {
        this.converters = converters;
    }

    public static void convert(ArtifactoryHome artifactoryHome, CompoundVersionDetails source, CompoundVersionDetails target) {
        for (HomeConverterVersion homeConverterVersion : values()) {
            // Converters run one after another, so a later converter sees the home as earlier
            // converters left it.
            for (BasicEnvironmentConverter homeConverter : homeConverterVersion.converters) {
                if (homeConverter.isInterested(artifactoryHome, source, target)) {
                    log.debug("Running '{}' converter", homeConverter.getClass().getSimpleName());
                    homeConverter.convert(artifactoryHome, source, target);
                    log.debug("Finished converter '{}'", homeConverter.getClass().getSimpleName());
                }
            }
        }
    }
}
