package org.talleto.descriptor.retention.search.criteria;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.descriptor.Descriptor;
import org.jfrog.common.config.diff.GenerateDiffFunction;

/**
 * Contains the criteria to perform a search on a repository artifacts.
 */
@Data
@NoArgsConstructor
@XmlType(name = "RetentionPolicySearchCriteriaType",
        propOrder = {"properties", "repositories", "paths", "names", "createdBefore", "downloadedBefore"})
@GenerateDiffFunction
public class ArtifactRetentionPolicySearchCriteriaDescriptor implements Descriptor {

    /**
     * Filtering arguments to include or exclude from the query results
     *
     * @return properties Filtering arguments
     */
    @XmlElement
    private ArtifactRetentionPolicyPropertiesCriteriaDescriptor properties;

    /**
     * Filtering arguments to include or exclude from the query results
     *
     * @return repositories Filtering arguments
     */
    @XmlElement
    private ArtifactRetentionPolicyPathsCriteriaDescriptor repositories;

    /**
     * Filtering arguments to include or exclude from the query results
     *
     * @return paths Filtering arguments
     */
    @XmlElement
    private ArtifactRetentionPolicyPathsCriteriaDescriptor paths;

    /**
     * Filtering arguments to include or exclude from the query results
     *
     * @return names Filtering arguments
     */
    @XmlElement
    private ArtifactRetentionPolicyPathsCriteriaDescriptor names;

    /**
     * Fetch artifacts that were created before *currentTime - createdBefore* where *currentTime* is the current time in
     * milliseconds since January 1, 1970 UTC.
     *
     * @return createdBefore The time in milliseconds, to be subtracted from the current time, to calculate the
     * acceptable created timestamp. Any artifact created after this timestamp will not be returned.
     */
    @XmlElement
    private Long createdBefore;

    /**
     * Fetch artifacts that were downloaded before *currentTime - downloadedBefore* where *currentTime* is the current
     * time in milliseconds since January 1, 1970 UTC.
     * <p>
     * the downloadedBefore time in milliseconds, to be subtracted from the current time, to calculate the acceptable
     * downloaded timestamp. Any artifact downloaded after this timestamp will not be returned.
     */
    @XmlElement
    private Long downloadedBefore;
}
