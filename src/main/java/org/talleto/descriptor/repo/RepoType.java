package org.talleto.descriptor.repo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Locale;

import org.talleto.common.config.metadata.MetadataEnum;

/**
 * The package types. The constant name lower-cased is the type id ({@link #getType()}), used in the
 * config XML and in JSON.
 */
public enum RepoType implements MetadataEnum {
    AgentPackages,
    AgentPlugins,
    AIEditorExtensions,
    Ansible,
    Bower,
    Cargo,
    CocoaPods,
    Composer,
    Conan,
    Debian,
    Docker,
    Generic,
    Go,
    Gradle,
    Helm,
    HelmOCI,
    Hex,
    HuggingFaceML,
    Ivy,
    LuaRocks,
    Maven,
    Nix,
    Npm,
    NuGet,
    OCI,
    P2,
    Pypi,
    ReleaseBundles,
    SBT,
    Skills,
    Swift,
    Terraform,
    TerraformBackend,
    VCS,
    YUM;

    @JsonValue
    public String getType() {
        return name().toLowerCase(Locale.ROOT);
    }

    public boolean isMavenGroup() {
        return this == Maven || this == Gradle || this == Ivy || this == SBT || this == P2;
    }

    public boolean isDockerGroup() {
        return this == Docker || this == OCI || this == HelmOCI;
    }

    @Override
    public String getConfigName() {
        return getType();
    }

    /**
     * The constant whose type id equals the given text ignoring case; null for null.
     */
    @JsonCreator
    public static RepoType fromType(String type) {
        if (type == null) {
            return null;
        }
        for (RepoType repoType : values()) {
            if (repoType.getType().equalsIgnoreCase(type)) {
                return repoType;
            }
        }
        throw new IllegalArgumentException("Unknown package type: " + type);
    }
}
