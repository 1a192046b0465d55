/*
 * Local repository checksum policy; each constant carries the text written to the config, returned
 * by getConfigName for MetadataEnum, and a separate display message.
 */
package org.talleto.repo.local;

import org.talleto.common.config.metadata.MetadataEnum;

public enum LocalRepoChecksumPolicyType implements MetadataEnum {
    CLIENT("client-checksums", "Verify against client checksums");

    private final String configName;
    private final String message;

    LocalRepoChecksumPolicyType(String configName, String message) {
        this.configName = configName;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getConfigName() {
        return configName;
    }
}
