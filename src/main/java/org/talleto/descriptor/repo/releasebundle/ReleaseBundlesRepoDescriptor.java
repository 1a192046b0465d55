/*
 * Describes a release bundles repository and converts it into a ReleaseBundleRepoConfig model. The
 * class adds no fields of its own, so its state comes from LocalRepoDescriptor. toRepositoryConfig
 * creates the config from the key, then fills its base, repo-type, package-type and security
 * sections in turn.
 */
package org.talleto.descriptor.repo.releasebundle;

import jakarta.xml.bind.annotation.XmlType;

import java.util.List;

import org.talleto.descriptor.property.PropertySet;
import org.talleto.descriptor.repo.KeyPairDescriptor;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.descriptor.repo.RepoLayout;
import org.talleto.model.BaseConfig;
import org.talleto.model.ReleaseBundleRepoConfig;
import org.jfrog.common.config.diff.GenerateDiffFunction;

/**
 * Descriptor for a release bundles repository.
 */
@GenerateDiffFunction
@XmlType(name = "ReleaseBundlesRepoType", propOrder = {}, namespace = "http://artifactory.jfrog.org/xsd/3.5.11")
public class ReleaseBundlesRepoDescriptor extends LocalRepoDescriptor {

    public ReleaseBundlesRepoDescriptor() {
    }

    public ReleaseBundlesRepoDescriptor(ReleaseBundleRepoConfig repositoryConfig, List<RepoLayout> repoLayouts,
            List<PropertySet> propertySets, List<KeyPairDescriptor> keyPairs) {
        super(repositoryConfig, repoLayouts, propertySets, keyPairs);
    }

    @Override
    public ReleaseBundleRepoConfig toRepositoryConfig() {
        // The config is created from the key first, because each build step below only fills a
        // section obtained from this object.
        ReleaseBundleRepoConfig releaseBundleRepoConfig = ReleaseBundleRepoConfig.create(getKey());
        // Build all and return
        buildBaseConfig(releaseBundleRepoConfig.getBaseConfig());
        buildRepoTypeConfig(releaseBundleRepoConfig.getRepoTypeConfig());
        buildPackageTypeConfig(getType(), releaseBundleRepoConfig.getPackageTypeConfig());
        buildSecurityConfig(releaseBundleRepoConfig.getSecurityConfig());

        return releaseBundleRepoConfig;
    }

    // Description and notes are always copied. The layout reference is set only when a layout
    // exists, so a null layout leaves the new config's value as it was.
    private void buildBaseConfig(BaseConfig baseConfig) {
        baseConfig.setDescription(getDescription());
        baseConfig.setNotes(getNotes());
        if (getRepoLayout() != null) {
            baseConfig.setRepoLayoutRef(getRepoLayout().getName());
        }
    }
}
