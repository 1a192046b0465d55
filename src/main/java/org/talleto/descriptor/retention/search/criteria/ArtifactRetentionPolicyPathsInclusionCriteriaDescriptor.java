/*
 * Holds one include or exclude set of string values and the operator that joins them. Lombok
 * generates the accessors and the no-argument constructor that XML binding relies on.
 */
package org.talleto.descriptor.retention.search.criteria;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlType;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.descriptor.Descriptor;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

/**
 * The nested criteria to provide include and/or exclude search arguments
 */
@Data
@NoArgsConstructor
@XmlType(name = "RetentionPolicyPathsInclusionCriteriaType",
        propOrder = {"operator", "values"})
@GenerateDiffFunction
public class ArtifactRetentionPolicyPathsInclusionCriteriaDescriptor implements Descriptor {

    // Because the field initializer sets "or", an instance unmarshalled from XML that has no
    // operator element keeps "or".
    @XmlElement
    @NotUnicode
    private String operator = "or";

    // Marshals as a values element with one value child per entry; the list stays null until it is
    // set.
    @XmlElementWrapper(name = "values")
    @XmlElement(name = "value")
    private List<String> values;
}
