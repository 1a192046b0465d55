/*
 * Holds one retention policy as an XML-bound, diffable task, with Lombok generating the accessors
 * the diff code reads. Identity is the key alone, but sameTaskDefinition also checks the cron
 * expression and enabled flag when deciding whether two scheduled tasks are the same. The explicit
 * equals and hashCode replace the field-wide versions @Data would otherwise generate.
 * normalizeInputs lowercases the package type of package policies.
 */
package org.talleto.descriptor.retention;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Objects;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.apache.commons.lang3.StringUtils;
import org.talleto.descriptor.TaskDescriptor;
import org.talleto.descriptor.retention.search.criteria.ArtifactRetentionPolicySearchCriteriaDescriptor;
import org.talleto.descriptor.retention.search.criteria.PackageSearchCriteriaDescriptor;
import org.jfrog.common.config.diff.DiffKey;
import org.jfrog.common.config.diff.GenerateDiffFunction;
import org.jfrog.common.config.validation.NotUnicode;

import static lombok.AccessLevel.PRIVATE;
import static lombok.AccessLevel.PUBLIC;

@Data
@FieldDefaults(level = PRIVATE)
@NoArgsConstructor(access = PUBLIC)
@XmlType(name = "RetentionPolicyType", propOrder = {
        "key",
        "enabled",
        "description",
        "aqlQuery",
        "cronExp",
        "type",
        "durationInMinutes",
        "expirationTimeInMonths",
        "skipTrashcan",
        "packageRetention",
        "searchCriteriaForm",
        "packageSearchCriteriaForm"})
@GenerateDiffFunction
@XmlRootElement
public class ArtifactRetentionPolicyDescriptor implements TaskDescriptor {
    @XmlElement(required = true)
    @DiffKey
    @NotUnicode
    String key;
    @XmlElement(required = true)
    boolean enabled;
    @XmlElement
    @NotUnicode
    String description;
    @XmlElement
    @NotUnicode
    String aqlQuery;
    @XmlElement
    @NotUnicode
    String cronExp;
    // Stores the constant name "ARCHIVE", not the display label "Archive" that toString returns,
    // so the value matches ArtifactRetentionOperationType.valueOf.
    @XmlElement(required = true)
    @NotUnicode
    String type = ArtifactRetentionOperationType.ARCHIVE.name();
    // Zero unless set; the defaultValue only documents the schema default, and a Java long field
    // also starts at 0.
    @XmlElement(defaultValue = "0")
    private long durationInMinutes;
    @XmlElement(defaultValue = "0")
    private long expirationTimeInMonths;
    @XmlElement(defaultValue = "false")
    private boolean skipTrashcan;
    @XmlElement(defaultValue = "false")
    private boolean packageRetention;
    @XmlElement
    private ArtifactRetentionPolicySearchCriteriaDescriptor searchCriteriaForm;
    @XmlElement
    private PackageSearchCriteriaDescriptor packageSearchCriteriaForm;

    // Two policies are equal when their keys match, whatever their other settings, so a set keeps
    // at most one policy per key.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ArtifactRetentionPolicyDescriptor that = (ArtifactRetentionPolicyDescriptor) o;
        return key.equals(that.key);
    }

    @Override
    public int hashCode() {
        // Hashes only the key, keeping hashCode consistent with the key-only equals.
        return Objects.hash(key);
    }

    // Unlike equals, this also compares the cron expression and enabled flag, and
    // StringUtils.equals treats two nulls as equal. Any other descriptor type throws
    // IllegalArgumentException instead of returning false.
    @Override
    public boolean sameTaskDefinition(TaskDescriptor otherDescriptor) {
        if (!(otherDescriptor instanceof ArtifactRetentionPolicyDescriptor)) {
            throw new IllegalArgumentException("Cannot compare retention descriptor " + this + " with " + otherDescriptor);
        }
        ArtifactRetentionPolicyDescriptor descriptor = (ArtifactRetentionPolicyDescriptor) otherDescriptor;

        return StringUtils.equals(descriptor.key, key) &&
                StringUtils.equals(descriptor.cronExp, cronExp) &&
                descriptor.enabled == enabled;
    }

    // Only package policies are changed; for them packageSearchCriteriaForm and its package type
    // must be non-null, and a type such as "Docker" becomes "docker".
    public void normalizeInputs() {
        if (packageRetention) {
            // Package type is case insensitive.
            String packageType = getPackageSearchCriteriaForm().getPackageType();
            getPackageSearchCriteriaForm().setPackageType(packageType.toLowerCase());
        }
    }
}
