/*
 * Holds the package-based criteria of a retention search as a plain bean that JAXB maps to and
 * from XML. Lombok generates the accessors, equals and hashCode, and the XML element order follows
 * propOrder.
 */
package org.talleto.descriptor.retention.search.criteria;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlType;

import java.util.List;

import lombok.Data;

import org.talleto.descriptor.Descriptor;
import org.jfrog.common.config.diff.GenerateDiffFunction;

/**
 * Represents the search criteria when using the package search
 */
@Data
@GenerateDiffFunction
@XmlType(name = "RetentionPolicyPackageSearchCriteriaType", propOrder = {
        "packageType",
        "componentName",
        "version",
        "packageRepos",
        "createdBefore",
        "downloadedBefore"
})
public class PackageSearchCriteriaDescriptor implements Descriptor {

    @XmlElement
    private String packageType;
    @XmlElement
    private String componentName;
    @XmlElement
    private String version;
    // Written as one packageRepos element that holds a repo child for each list entry.
    @XmlElementWrapper(name = "packageRepos")
    @XmlElement(name = "repo")
    private List<String> packageRepos;
    // Boxed Long, so an absent element stays null instead of defaulting to zero.
    @XmlElement
    private Long createdBefore;
    @XmlElement
    private Long downloadedBefore;

}
