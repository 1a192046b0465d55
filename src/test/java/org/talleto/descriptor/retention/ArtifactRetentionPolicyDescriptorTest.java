/*
 * Pins how ArtifactRetentionPolicyDescriptor identifies and compares policies. Equality and hash
 * code use the key alone, and sameTaskDefinition compares key, cron expression and enabled flag.
 * normalizeInputs lower-cases the package type only for package retention policies.
 */
package org.talleto.descriptor.retention;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.talleto.descriptor.TaskDescriptor;
import org.talleto.descriptor.retention.search.criteria.PackageSearchCriteriaDescriptor;

class ArtifactRetentionPolicyDescriptorTest {

    /**
     * Builds a policy with just the three fields these tests vary; every other field keeps its
     * default.
     */
    private static ArtifactRetentionPolicyDescriptor policy(String key, String cron, boolean enabled) {
        ArtifactRetentionPolicyDescriptor policy = new ArtifactRetentionPolicyDescriptor();
        policy.setKey(key);
        policy.setCronExp(cron);
        policy.setEnabled(enabled);
        return policy;
    }

    @Test
    void equalsAndHashCodeUseTheKeyOnly() {
        ArtifactRetentionPolicyDescriptor a = policy("p", "0 0 1 * * ?", true);
        ArtifactRetentionPolicyDescriptor b = policy("p", "0 0 2 * * ?", false);
        b.setDescription("other");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, policy("q", "0 0 1 * * ?", true));
        assertNotEquals(a, "p");
        // A null key makes equals throw rather than return false.
        assertThrows(NullPointerException.class, () -> policy(null, null, true).equals(a));
    }

    @Test
    void sameTaskDefinitionComparesKeyCronAndEnabled() {
        ArtifactRetentionPolicyDescriptor a = policy("p", "0 0 1 * * ?", true);
        ArtifactRetentionPolicyDescriptor b = policy("p", "0 0 1 * * ?", true);
        // Type and duration differ from a, yet the two definitions still count as the same.
        b.setType(ArtifactRetentionOperationType.ARTIFACT_RESTORE.name());
        b.setDurationInMinutes(5);
        assertTrue(a.sameTaskDefinition(b));
        assertFalse(a.sameTaskDefinition(policy("p", "0 0 2 * * ?", true)));
        assertFalse(a.sameTaskDefinition(policy("p", "0 0 1 * * ?", false)));
        assertFalse(a.sameTaskDefinition(policy("q", "0 0 1 * * ?", true)));
        // A null cron on one side differs from a set cron, while two null crons match.
        assertFalse(a.sameTaskDefinition(policy("p", null, true)));
        assertTrue(policy("p", null, true).sameTaskDefinition(policy("p", null, true)));
    }

    @Test
    void sameTaskDefinitionRefusesOtherDescriptors() {
        ArtifactRetentionPolicyDescriptor a = policy("p", null, true);
        // A lambda implements TaskDescriptor, giving a descriptor of another class.
        TaskDescriptor other = otherDescriptor -> true;
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> a.sameTaskDefinition(other));
        assertTrue(e.getMessage().startsWith("Cannot compare retention descriptor "), e.getMessage());
        // Null is refused with the same exception type as a descriptor of another class.
        assertThrows(IllegalArgumentException.class, () -> a.sameTaskDefinition(null));
    }

    @Test
    void normalizeInputsLowerCasesThePackageTypeOfPackageRetention() {
        ArtifactRetentionPolicyDescriptor policy = policy("p", null, true);
        PackageSearchCriteriaDescriptor form = new PackageSearchCriteriaDescriptor();
        form.setPackageType("Docker");
        policy.setPackageSearchCriteriaForm(form);

        policy.normalizeInputs();
        // Without packageRetention set, the package type keeps its case.
        assertEquals("Docker", form.getPackageType());

        policy.setPackageRetention(true);
        policy.normalizeInputs();
        // With packageRetention on, the mixed-case value is lower-cased in place on the form.
        assertEquals("docker", form.getPackageType());

        form.setPackageType(null);
        // With packageRetention on, a null package type or a null criteria form throws
        // NullPointerException.
        assertThrows(NullPointerException.class, policy::normalizeInputs);
        policy.setPackageSearchCriteriaForm(null);
        assertThrows(NullPointerException.class, policy::normalizeInputs);
    }
}
