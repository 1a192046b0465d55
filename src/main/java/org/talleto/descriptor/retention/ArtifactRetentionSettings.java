/*
 * Groups the cold storage archiving namespace, its master token and the retention policies into
 * one XML-bound settings block whose diff key is the namespace.
 */
package org.talleto.descriptor.retention;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.talleto.descriptor.Descriptor;
import org.jfrog.common.config.diff.DiffKey;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

@XmlType(name = "RetentionSettingsType", propOrder = {
        "jfrogColdStorageArchivingNamespace",
        "jfrogColdStorageMasterToken",
        "retentionPolicies"})
@Data
@GenerateDiffFunction
public class ArtifactRetentionSettings implements Descriptor {
    @XmlElement
    @DiffKey
    @NotUnicode
    private String jfrogColdStorageArchivingNamespace;

    @XmlElement(name = "jfrogColdStorageMasterToken")
    private ArtifactRetentionMasterToken jfrogColdStorageMasterToken;

    // Written as a retentionPolicies element wrapping one retentionPolicy element per entry; it
    // starts empty, so callers can add policies without a null check.
    @XmlElementWrapper(name = "retentionPolicies")
    @XmlElement(name = "retentionPolicy")
    private List<ArtifactRetentionPolicyDescriptor> retentionPolicies = new ArrayList<>();

    // Returns the live list, so adding or removing entries changes these settings directly.
    public List<ArtifactRetentionPolicyDescriptor> getRetentionPolicies() {
        return retentionPolicies;
    }
}
