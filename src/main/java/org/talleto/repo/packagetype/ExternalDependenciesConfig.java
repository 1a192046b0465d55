/*
 * Settings for external dependencies: disabled by default, patterns start empty but may be set to
 * null, and remoteRepoRef starts unset.
 */
package org.talleto.repo.packagetype;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.jfrog.common.config.validation.NotUnicode;

@Data
public class ExternalDependenciesConfig {
    private boolean enabled = false;
    @Nullable
    private List<@NotUnicode String> patterns = new ArrayList<>();
    private String remoteRepoRef;
}
