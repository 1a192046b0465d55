/*
 * Carries a single property key and value, one entry of the properties inclusion list, with the
 * key written to XML first.
 */
package org.talleto.descriptor.retention.search.criteria;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.descriptor.Descriptor;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

/**
 * The class that holds property information (key, value) for the properties criteria.
 */
@Data
@NoArgsConstructor
@XmlType(name = "RetentionPolicyPropertyCriteriaType",
        propOrder = {"propertyKey", "propertyValue"})
@GenerateDiffFunction
public class ArtifactRetentionPolicyPropertyCriteriaDescriptor implements Descriptor {
    // Both fields start null, and nothing in this class requires the key or the value to be
    // present.
    @XmlElement
    @NotUnicode
    String propertyKey;

    @XmlElement
    @NotUnicode
    String propertyValue;
}
