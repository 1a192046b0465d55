/*
 * Lombok @Data bean of Maven settings: a model version, a POM consistency switch, a POM cleanup
 * policy, an authentication switch and three jar-handling switches, each given a starting value in
 * Java.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;
import org.talleto.repo.packagetype.PomCleanupPolicy;

@Data
@MetadataVersion(metadataVersion = 1)
public class MavenConfiguration {
    @MetadataInfo(defaultValue = "0")
    private long modelVersion;
    @MetadataInfo(defaultValue = "true")
    private boolean suppressPomConsistencyChecks = true;
    @MetadataInfo(skip = true)
    private boolean forceMavenAuthentication = false;
    @MetadataInfo(skip = true)
    private PomCleanupPolicy pomRepositoryReferencesCleanupPolicy = PomCleanupPolicy.discard_active_reference;
    @MetadataInfo(skip = true)
    private boolean fetchJarsEagerly = false;
    @MetadataInfo(skip = true)
    private boolean fetchSourcesEagerly = false;
    @MetadataInfo(skip = true)
    private boolean rejectInvalidJars = false;
}
