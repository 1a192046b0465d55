/*
 * Checks the field diffs that DiffFunctionsImpl produces for retention settings and policies, as
 * commons-lang Diff entries named by dotted field paths. Policies inside settings are paired by
 * key, so an added, dropped or changed policy appears under retentionPolicies plus its key. Nested
 * search criteria are walked down to their leaf lists, while package repositories compare as
 * ordered lists. An unregistered class, or a null argument, fails with NullPointerException.
 */
package org.talleto.descriptor.retention;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.Diff;
import org.apache.commons.lang3.builder.DiffResult;
import org.junit.jupiter.api.Test;
import org.talleto.descriptor.retention.search.criteria.ArtifactRetentionPolicyPathsCriteriaDescriptor;
import org.talleto.descriptor.retention.search.criteria.ArtifactRetentionPolicyPathsInclusionCriteriaDescriptor;
import org.talleto.descriptor.retention.search.criteria.ArtifactRetentionPolicyPropertiesCriteriaDescriptor;
import org.talleto.descriptor.retention.search.criteria.ArtifactRetentionPolicyPropertiesInclusionCriteriaDescriptor;
import org.talleto.descriptor.retention.search.criteria.ArtifactRetentionPolicyPropertyCriteriaDescriptor;
import org.talleto.descriptor.retention.search.criteria.ArtifactRetentionPolicySearchCriteriaDescriptor;
import org.talleto.descriptor.retention.search.criteria.PackageSearchCriteriaDescriptor;

class DiffFunctionsImplTest {

    private final DiffFunctionsImpl diffs = new DiffFunctionsImpl();

    /**
     * Reduces a result to its field names in reported order, which the assertions compare as
     * lists.
     */
    private static List<String> fields(DiffResult<?> result) {
        return result.getDiffs().stream().map(Diff::getFieldName).collect(Collectors.toList());
    }

    private static ArtifactRetentionPolicyDescriptor policy(String key, String cron) {
        ArtifactRetentionPolicyDescriptor policy = new ArtifactRetentionPolicyDescriptor();
        policy.setKey(key);
        policy.setCronExp(cron);
        return policy;
    }

    /**
     * All settings built here share the namespace and the token expiry, so only the access token
     * and the policies can differ.
     */
    private static ArtifactRetentionSettings settings(String accessToken, ArtifactRetentionPolicyDescriptor... policies) {
        ArtifactRetentionSettings settings = new ArtifactRetentionSettings();
        settings.setJfrogColdStorageArchivingNamespace("cold");
        ArtifactRetentionMasterToken token = new ArtifactRetentionMasterToken();
        token.setAccessToken(accessToken);
        token.setExpirationInMillis(10);
        settings.setJfrogColdStorageMasterToken(token);
        settings.getRetentionPolicies().addAll(List.of(policies));
        return settings;
    }

    /**
     * Builds a criteria form with included paths and one excluded build property, so tests can
     * vary the property value and the path list.
     */
    private static ArtifactRetentionPolicySearchCriteriaDescriptor form(String propertyValue, String... paths) {
        ArtifactRetentionPolicyPathsInclusionCriteriaDescriptor include = new ArtifactRetentionPolicyPathsInclusionCriteriaDescriptor();
        include.setValues(List.of(paths));
        ArtifactRetentionPolicyPathsCriteriaDescriptor pathsCriteria = new ArtifactRetentionPolicyPathsCriteriaDescriptor();
        pathsCriteria.setInclude(include);
        ArtifactRetentionPolicyPropertyCriteriaDescriptor property = new ArtifactRetentionPolicyPropertyCriteriaDescriptor();
        property.setPropertyKey("build");
        property.setPropertyValue(propertyValue);
        ArtifactRetentionPolicyPropertiesInclusionCriteriaDescriptor properties = new ArtifactRetentionPolicyPropertiesInclusionCriteriaDescriptor();
        properties.setValues(new ArrayList<>(List.of(property)));
        ArtifactRetentionPolicyPropertiesCriteriaDescriptor propertiesCriteria = new ArtifactRetentionPolicyPropertiesCriteriaDescriptor();
        propertiesCriteria.setExclude(properties);
        ArtifactRetentionPolicySearchCriteriaDescriptor form = new ArtifactRetentionPolicySearchCriteriaDescriptor();
        form.setPaths(pathsCriteria);
        form.setProperties(propertiesCriteria);
        return form;
    }

    @Test
    void settingsDiffReportsChangedFieldsAndPoliciesByKey() {
        ArtifactRetentionPolicyDescriptor kept = policy("kept", "0 0 1 * * ?");
        ArtifactRetentionSettings left = settings("a", policy("dropped", null), policy("changed", "0 0 1 * * ?"), kept);
        ArtifactRetentionPolicyDescriptor added = policy("added", null);
        // other order, same keys: policies are paired by key, not position
        ArtifactRetentionSettings right = settings("b", added, kept, policy("changed", "0 0 2 * * ?"));

        DiffResult<?> result = diffs.diffFor(ArtifactRetentionSettings.class, left, right);

        // The expected order has the token first, then the left-side policies in their own order,
        // then the policy that exists only on the right.
        assertEquals(List.of("jfrogColdStorageMasterToken.accessToken", "retentionPolicies.dropped",
                "retentionPolicies.changed.cronExp", "retentionPolicies.added"), fields(result));
        List<Diff<?>> list = new ArrayList<>(result.getDiffs());
        assertEquals("a", list.get(0).getLeft());
        assertEquals("b", list.get(0).getRight());
        // A dropped policy has null on the right; an added one has null on the left and the whole
        // policy object on the right.
        assertNull(list.get(1).getRight());
        assertEquals("0 0 2 * * ?", list.get(2).getRight());
        assertNull(list.get(3).getLeft());
        assertSame(added, list.get(3).getRight());

        // Settings rebuilt with equal values but new policy objects, apart from kept, give zero
        // diffs, so policies are compared by value.
        assertEquals(0, diffs.diffFor(ArtifactRetentionSettings.class, left, settings("a", policy("dropped", null),
                policy("changed", "0 0 1 * * ?"), kept)).getNumberOfDiffs());
    }

    @Test
    void policyDiffWalksTheSearchCriteria() {
        ArtifactRetentionPolicyDescriptor left = policy("p", null);
        left.setSearchCriteriaForm(form("old", "libs/**"));
        ArtifactRetentionPolicyDescriptor right = policy("p", null);
        right.setSearchCriteriaForm(form("new", "libs/**", "tmp/**"));
        // type is set only on the right, so it differs alongside the criteria changes.
        right.setType(ArtifactRetentionOperationType.ARTIFACT_RESTORE.name());
        PackageSearchCriteriaDescriptor packages = new PackageSearchCriteriaDescriptor();
        packages.setPackageRepos(List.of("a", "b"));
        right.setPackageSearchCriteriaForm(packages);

        DiffResult<?> result = diffs.diffFor(ArtifactRetentionPolicyDescriptor.class, left, right);

        assertEquals(List.of("packageSearchCriteriaForm", "searchCriteriaForm.paths.include.values",
                "searchCriteriaForm.properties.exclude.values", "type"), fields(result));
        assertSame(packages, result.getDiffs().get(0).getRight());
        // The right-side value is the full new path list, not just the added entry.
        assertEquals(List.of("libs/**", "tmp/**"), result.getDiffs().get(1).getRight());
    }

    @Test
    void packageReposAreComparedInOrder() {
        PackageSearchCriteriaDescriptor left = new PackageSearchCriteriaDescriptor();
        left.setPackageRepos(List.of("a", "b"));
        PackageSearchCriteriaDescriptor right = new PackageSearchCriteriaDescriptor();
        right.setPackageRepos(List.of("b", "a"));
        // This is the criteria-package DiffFunctionsImpl, a different class with the same simple
        // name.
        org.talleto.descriptor.retention.search.criteria.DiffFunctionsImpl criteria =
                new org.talleto.descriptor.retention.search.criteria.DiffFunctionsImpl();
        // The same repositories in a different order still count as a change.
        assertEquals(List.of("packageRepos"), fields(criteria.diffFor(PackageSearchCriteriaDescriptor.class, left, right)));
    }

    @Test
    void unregisteredClassesAndNullObjectsFail() {
        assertTrue(diffs.containsClass(ArtifactRetentionMasterToken.class));
        // PackageSearchCriteriaDescriptor is not registered with this instance, so calling diffFor
        // on it throws NullPointerException.
        assertFalse(diffs.containsClass(PackageSearchCriteriaDescriptor.class));
        assertThrows(NullPointerException.class,
                () -> diffs.diffFor(PackageSearchCriteriaDescriptor.class, new PackageSearchCriteriaDescriptor(),
                        new PackageSearchCriteriaDescriptor()));
        // A null left-side settings object also throws NullPointerException.
        assertThrows(NullPointerException.class,
                () -> diffs.diffFor(ArtifactRetentionSettings.class, null, new ArtifactRetentionSettings()));
    }
}
