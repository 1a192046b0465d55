package org.talleto.descriptor.retention.search.criteria;

/**
 * Implemented through Lombok-generated getters; either result is null when its element is absent
 * from the XML.
 */
public interface ArtifactRetentionIncludeExcludeCriteria {

    /**
     * Filtering arguments to include in the query results
     *
     * @return include Include filtering arguments
     */
    ArtifactRetentionPolicyPathsInclusionCriteriaDescriptor getInclude();

    /**
     * Filtering arguments to exclude from the query results
     *
     * @return exclude Exclude filtering arguments
     */
    ArtifactRetentionPolicyPathsInclusionCriteriaDescriptor getExclude();
}
