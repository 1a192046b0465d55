package org.talleto.federated.metadata;

/**
 * Thrown when repository-based metadata cannot be retrieved.
 */
public class MetadataRetrievalException extends RuntimeException {
    /**
     * Unchecked exception. getPackageMetadata declares it so callers can see it may be thrown.
     */
    public MetadataRetrievalException(String message) {
        super(message);
    }
}
