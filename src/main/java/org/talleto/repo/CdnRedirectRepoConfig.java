/*
 * Holds one enabled flag, false by default, for the CdnRedirect repository setting; the copy
 * constructor copies that flag and DiffFunctionsImpl diffs it as the field enabled.
 */
package org.talleto.repo;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.jfrog.common.config.diff.GenerateDiffFunction;

@Data
@GenerateDiffFunction
public class CdnRedirectRepoConfig {
    @MetadataInfo(defaultValue = "false")
    private boolean enabled = false;

    public CdnRedirectRepoConfig() {
    }

    public CdnRedirectRepoConfig(CdnRedirectRepoConfig cdnRedirectRepoConfig) {
        this.enabled = cdnRedirectRepoConfig.isEnabled();
    }
}
