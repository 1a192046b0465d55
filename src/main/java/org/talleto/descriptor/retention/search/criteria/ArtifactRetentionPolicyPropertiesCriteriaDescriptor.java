/*
 * Pairs an include and an exclude set of property criteria, written to XML in that order. Either
 * side may be null, since neither field has a default.
 */
package org.talleto.descriptor.retention.search.criteria;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.descriptor.Descriptor;
import org.jfrog.common.config.diff.GenerateDiffFunction;

/**
 * The class that holds the search properties.
 */
@Data
@NoArgsConstructor
@XmlType(name = "RetentionPolicyPropertiesCriteriaType",
        propOrder = {"include", "exclude"})
@GenerateDiffFunction
public class ArtifactRetentionPolicyPropertiesCriteriaDescriptor implements Descriptor {

    // Both fields are package-private, but Lombok @Data still gives them public getters and
    // setters.
    @XmlElement
    ArtifactRetentionPolicyPropertiesInclusionCriteriaDescriptor include;

    @XmlElement
    ArtifactRetentionPolicyPropertiesInclusionCriteriaDescriptor exclude;
}
