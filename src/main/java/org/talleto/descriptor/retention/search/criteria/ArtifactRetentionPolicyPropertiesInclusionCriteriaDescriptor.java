/*
 * Holds one include or exclude group of property key-value criteria joined by an operator that
 * defaults to "or". The properties criteria descriptor nests an instance as its include or exclude
 * element.
 */
package org.talleto.descriptor.retention.search.criteria;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlType;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.descriptor.Descriptor;
import org.jfrog.common.config.diff.DiffAtomic;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

/**
 * The nested criteria to provide include and/or exclude search arguments
 */
@Data
@NoArgsConstructor
@XmlType(name = "RetentionPolicyPropertiesInclusionCriteriaType",
        propOrder = {"operator", "values"})
@GenerateDiffFunction
public class ArtifactRetentionPolicyPropertiesInclusionCriteriaDescriptor implements Descriptor {
    /**
     * The operator used to specify the criteria (and/or)
     */
    @XmlElement
    @NotUnicode
    String operator = "or";

    // Marshals as a values element with one property child per entry, each child bound to a
    // key-value descriptor; the list stays null until it is set.
    @XmlElementWrapper(name = "values")
    @XmlElement(name = "property")
    @DiffAtomic
    private List<ArtifactRetentionPolicyPropertyCriteriaDescriptor> values;
}
