/*
 * Holds one federated member's url, mode and enabled flag, and converts it between configuration
 * input, JSON and the descriptor-layer member type. Lombok's @Data supplies the remaining
 * accessors, equality and toString. The url is read and written through the UrlOrTemplate pair,
 * which carries the JSON name. getUrl is hidden from JSON and serves callers such as the diff
 * function.
 */
package org.talleto.repo.federated;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import lombok.Data;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.repo.FederatedMemberConfiguration;
import org.jfrog.common.config.diff.DiffKey;
import org.jfrog.common.config.diff.GenerateDiffFunction;

/**
 * Federated member, the object that holds the url, mode and status of a member within the federated repository
 * system.
 */
@Data
@GenerateDiffFunction
public class FederatedMember {
    public static final String BASE_URL_PLACEHOLDER = "<base-url-placeholder>";

    @MetadataInfo
    @DiffKey
    private String url;

    @MetadataInfo
    private String mode;

    @MetadataInfo(defaultValue = "true")
    private boolean enabled = true;

    public FederatedMember() {
    }

    public FederatedMember(org.talleto.repo.federated.FederatedMember federatedMember) {
        this.url = federatedMember.getUrlOrTemplate();
        this.mode = federatedMember.getMode();
        this.enabled = federatedMember.isEnabled();
    }

    @JsonProperty("url")
    public String getUrlOrTemplate() {
        return url;
    }

    @JsonSetter("url")
    public void setUrlOrTemplate(String url) {
        this.url = url;
    }

    /**
     * Excluded from JSON so the url is not written a second time beside the property from
     * getUrlOrTemplate.
     */
    @JsonIgnore
    public String getUrl() {
        return getUrlOrTemplate();
    }

    public org.talleto.descriptor.repo.FederatedMember toDescriptor() {
        // The url is copied exactly as stored.
        org.talleto.descriptor.repo.FederatedMember descriptorMember = new org.talleto.descriptor.repo.FederatedMember();
        descriptorMember.setUrl(getUrlOrTemplate());
        descriptorMember.setEnabled(isEnabled());
        descriptorMember.setMode(getMode());
        return descriptorMember;
    }

    public static FederatedMember from(FederatedMemberConfiguration config) {
        FederatedMember member = new FederatedMember();
        member.setUrlOrTemplate(config.getUrl());
        member.setMode(config.getMode());
        Boolean enabled = config.getEnabled();
        // A missing enabled value counts as enabled: null and TRUE give true, and only FALSE gives
        // false.
        member.setEnabled(enabled == null || enabled);
        return member;
    }
}
