/*
 * Holds the Ansible package-type settings as a Lombok data bean whose only field, an auth URL,
 * starts empty.
 */
package org.talleto.repo.packagetype.configuration;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;

@Data
@MetadataVersion(metadataVersion = 0)
public class AnsibleConfiguration {

    @MetadataInfo(skip = true)
    private String authUrl = "";
}
