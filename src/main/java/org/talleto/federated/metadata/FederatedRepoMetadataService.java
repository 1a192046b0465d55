package org.talleto.federated.metadata;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.talleto.model.FederatedRepoConfig;

/**
 * Interface that provides federated repository metadata retrieval functionality.
 */
public interface FederatedRepoMetadataService {

    /**
     * URI suffix for Artifactory servers.
     */
    String SUFFIX = "/artifactory";

    /**
     * Retrieves package metadata for the given proxy, package type, and URL.
     *
     * @param packageType The package type.
     * @param url The base URL of the package server.
     * @param proxyRef The proxy reference.
     * @return The metadata.
     */
    String getPackageMetadata(String packageType, String url, String proxyRef) throws MetadataRetrievalException;

    /**
     * Retrieves package metadata for the given package type and server URL.
     *
     * @param packageType The package type.
     * @param baseUrl The base URL of the package server.
     * @return The metadata.
     */
    String getPackageMetadataForLocal(String packageType, String baseUrl);

    /**
     * Retrieves federated repository config metadata for the local server.
     *
     * @return The federated repository config metadata.
     */
    String getFederatedRepoConfigMetadata();

    /**
     * Invalidate cache for member
     *
     * @param packageType The package type.
     * @param baseUrl The base URL of the package server.
     * @param proxyRef The proxy reference
     */
    default void invalidateCacheForMember(String packageType, String baseUrl, String proxyRef){}

    /**
     * Fetches the highest federated metadata version from members.
     *
     * @return the highest supported version.
     */
    default int fetchHighestMetadataVersion(){
        // MIN_VALUE stands for no known version. Any version a member actually reports compares
        // higher than it.
        return Integer.MIN_VALUE;
    }

    /**
     * Fetches package metadata from the given federated repository members.
     *
     * @param federatedRepositories The federated repository configs.
     * @param retry Whether to retry the retrieval.
     * @return a map of package metadata; empty by default.
     */
    default Map<String, Map<String, String>> getPackagesMetadata(Collection<FederatedRepoConfig> federatedRepositories,
                                                                 boolean retry){
        // The default result is Collections.emptyMap(), which is immutable, so callers must not
        // add to it.
        return Collections.emptyMap();
    }

    /**
     * Fetches basic metadata information from the given federated repository members.
     *
     * @param federatedRepositories The federated repository configs.
     * @param retry Whether to retry the retrieval.
     * @return a map of basic metadata; empty by default.
     */
    default Map<String, Map<String, String>> getRemoteBasicMetadata(Collection<FederatedRepoConfig> federatedRepositories,
                                                                    boolean retry){
        return Collections.emptyMap();
    }


    /**
     * Convert old legacy modification time to new federation metadata layout.
     */
    default void convertMembers(){
        // No-op
    }

    /**
     * Implementations may override this method. The default returns SUFFIX.
     */
    default String getSuffix() {
        return SUFFIX;
    }
}
