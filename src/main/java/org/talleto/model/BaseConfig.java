/*
 * Holds the settings common to repository configs, with annotations that drive metadata defaults,
 * diff generation and non-unicode validation. The includes pattern defaults to match everything
 * and the federation config starts non-null.
 */
package org.talleto.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.common.config.metadata.MetadataVersion;
import org.jfrog.common.config.diff.DiffIgnore;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

@Data
@MetadataVersion(metadataVersion = 1)
@NoArgsConstructor
@GenerateDiffFunction
public class BaseConfig {
    @DiffIgnore
    @MetadataInfo(defaultValue = "0")
    private long modelVersion = 2;
    @NotUnicode
    @MetadataInfo
    private String description;
    @NotUnicode
    @MetadataInfo
    private String notes;
    @NotUnicode
    @MetadataInfo(skip = true)
    private String repoLayoutRef;
    @NotUnicode
    @MetadataInfo(defaultValue = "**/*")
    private String includesPattern = "**/*";
    @NotUnicode
    @MetadataInfo
    private String excludesPattern;
    @MetadataInfo
    private FederationConfig federationConfig = new FederationConfig();

    /**
     * Strings are shared with the source, but the federation config is copied through its own
     * constructor, so changes to the copy's federation settings do not reach the source.
     */
    BaseConfig(BaseConfig baseConfig) {
        this.modelVersion = baseConfig.modelVersion;
        this.description = baseConfig.getDescription();
        this.notes = baseConfig.getNotes();
        this.repoLayoutRef = baseConfig.getRepoLayoutRef();
        this.includesPattern = baseConfig.getIncludesPattern();
        this.excludesPattern = baseConfig.getExcludesPattern();
        this.federationConfig = new FederationConfig(baseConfig.federationConfig);
    }

    // Sets the grid topology id on the federation config
    @JsonSetter
    @JsonAlias({"gridTopologyId"})
    public void setGridTopologyId(String gridTopologyId) {
        // Lets JSON input give gridTopologyId at the top level; the value is stored only on the
        // federation config, which must not be null here.
        this.getFederationConfig().setGridTopologyId(gridTopologyId);
    }

    @JsonIgnore
    public boolean isFederated() {
        // Null-safe: a missing federation config counts as not federated.
        return this.federationConfig != null && this.federationConfig.isFederated();
    }
}
