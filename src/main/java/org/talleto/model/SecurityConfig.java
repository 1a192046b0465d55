/*
 * Holds a repository's security settings: references to primary and secondary key pairs, an
 * optional Xray sub-config, a flag for hiding unauthorized resources, and a signed URL TTL. The
 * Xray accessors treat the nested XrayRepoConfig as flat properties. Setters create the nested
 * config when it is absent. Getters fall back to defaults when it is absent. The copy constructor
 * lets an owning config duplicate these settings without sharing the Xray object.
 */
package org.talleto.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.repo.xray.XrayNotAvailableMode;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

@NoArgsConstructor
@Data
@GenerateDiffFunction
public class SecurityConfig {
    @NotUnicode
    @MetadataInfo(skip = true)
    private String primaryKeyPairRef;

    @NotUnicode
    @MetadataInfo(skip = true)
    private String secondaryKeyPairRef;

    @MetadataInfo(skip = true)
    private XrayRepoConfig xrayConfig;

    @MetadataInfo(defaultValue = "false")
    private boolean hideUnauthorizedResources;

    @NotUnicode
    @MetadataInfo(skip = true)
    private String keyPair;

    /**
     * This starts at 90 so that a no-arg instance matches the declared metadata default.
     */
    @MetadataInfo(defaultValue = "90")
    private long signedUrlTtl = 90;

    /**
     * Copies field by field. A non-null Xray sub-config is rebuilt as a new XrayRepoConfig, so
     * later Xray edits on the copy leave the source unchanged. A null sub-config stays null. A
     * null argument throws NullPointerException.
     */
    public SecurityConfig(SecurityConfig securityConfig) {
        this.primaryKeyPairRef = securityConfig.getPrimaryKeyPairRef();
        this.secondaryKeyPairRef = securityConfig.getSecondaryKeyPairRef();
        if(securityConfig.getXrayConfig() != null) {
            this.xrayConfig = new XrayRepoConfig();
            this.xrayConfig.setEnabled(securityConfig.getXrayConfig().isEnabled());
            this.xrayConfig.setDataTtl(securityConfig.getXrayConfig().getDataTtl());
            this.xrayConfig.setXrayNotAvailableMode(securityConfig.getXrayConfig().getXrayNotAvailableMode());
        }
        this.hideUnauthorizedResources = securityConfig.isHideUnauthorizedResources();
        this.keyPair = securityConfig.getKeyPair();
        this.signedUrlTtl = securityConfig.getSignedUrlTtl();
    }

    @JsonIgnore
    public boolean isXrayIndex() {
        // False when no Xray sub-config exists. It is kept out of JSON because it only derives
        // from xrayConfig.
        return xrayConfig != null && xrayConfig.isEnabled();
    }

    /**
     * Creates the sub-config on demand, so even setXrayIndex(false) leaves a non-null
     * XrayRepoConfig with enabled false.
     */
    public void setXrayIndex(boolean xrayIndex) {
        if(xrayConfig == null) {
            xrayConfig = new XrayRepoConfig();
        }
        xrayConfig.setEnabled(xrayIndex);
    }

    @JsonIgnore
    public int getXrayDataTtl() {
        if(xrayConfig != null) {
            return xrayConfig.getDataTtl();
        }
        // This fallback equals XrayRepoConfig's own dataTtl default, so callers read 90 whether or
        // not the sub-config exists.
        return 90;
    }

    @JsonIgnore
    public XrayNotAvailableMode getXrayNotAvailableMode() {
        // Null when there is no sub-config, and also when the sub-config has no mode set.
        return xrayConfig != null ? xrayConfig.getXrayNotAvailableMode() : null;
    }

    public void setXrayNotAvailableMode(XrayNotAvailableMode xrayNotAvailableMode) {
        if(xrayConfig == null) {
            xrayConfig = new XrayRepoConfig();
        }
        xrayConfig.setXrayNotAvailableMode(xrayNotAvailableMode);
    }
    public void setXrayDataTtl(int xrayDataTtl) {
        if(xrayConfig == null) {
            xrayConfig = new XrayRepoConfig();
        }
        xrayConfig.setDataTtl(xrayDataTtl);
    }

    /**
     * If there is an active secondary key pair in descriptor
     * it is promoted to be the primary
     */
    public void promoteKeyPair() {
        // Promotion happens only when a secondary exists. Primary "a" with secondary "b" becomes
        // primary "b" with secondary null. With no secondary, the primary is kept unchanged.
        if (secondaryKeyPairRef != null) {
            primaryKeyPairRef = secondaryKeyPairRef;
            secondaryKeyPairRef = null;
        }
    }
}
