package org.talleto.federated.metadata;

import org.springframework.stereotype.Service;

/**
 * Default implementation of the FederatedRepoMetadataService
 */
@Service
public class DefaultFederatedRepoMetadataService implements FederatedRepoMetadataService {

    /**
     * Every lookup here returns an empty string, never null. This implementation never throws
     * MetadataRetrievalException.
     */
    @Override
    public String getPackageMetadata(String packageType, String url, String proxyRef) {
        return "";
    }

    /**
     * Default returns empty string.
     */
    @Override
    public String getPackageMetadataForLocal(String packageType, String baseUrl){
        return "";
    }

    /**
     * Default returns empty string.
     */
    @Override
    public String getFederatedRepoConfigMetadata() {
        return "";
    }
}
