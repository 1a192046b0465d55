/*
 * Holds one enabled flag, false by default, for the DownloadRedirect repository setting; the copy
 * constructor copies that flag and DiffFunctionsImpl diffs it as the field enabled.
 */
package org.talleto.repo;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.jfrog.common.config.diff.GenerateDiffFunction;

@Data
@GenerateDiffFunction
public class DownloadRedirectRepoConfig {
    @MetadataInfo(defaultValue = "false")
    private boolean enabled = false;

    public DownloadRedirectRepoConfig() {
    }

    public DownloadRedirectRepoConfig(DownloadRedirectRepoConfig downloadRedirectRepoConfig) {
        this.enabled = downloadRedirectRepoConfig.isEnabled();
    }
}
