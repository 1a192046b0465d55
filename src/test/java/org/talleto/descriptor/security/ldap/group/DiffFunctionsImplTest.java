/*
 * Tests the diff that DiffFunctionsImpl builds for LdapGroupSetting. It checks which fields are
 * reported and in what order, that the strategy is shown as lower-case text, and that a null
 * strategy shows up as an empty string.
 */
package org.talleto.descriptor.security.ldap.group;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.Diff;
import org.apache.commons.lang3.builder.DiffResult;
import org.junit.jupiter.api.Test;

class DiffFunctionsImplTest {

    /**
     * groupBaseDn is fixed here so it never differs between the two sides and never shows up as a
     * diff.
     */
    private static LdapGroupSetting setting(String name, LdapGroupPopulatorStrategies strategy, boolean subTree) {
        LdapGroupSetting setting = new LdapGroupSetting();
        setting.setName(name);
        setting.setGroupBaseDn("ou=groups");
        setting.setStrategy(strategy);
        setting.setSubTree(subTree);
        return setting;
    }

    @Test
    void reportsNameStrategyTypeAndSubTree() {
        DiffFunctionsImpl diffs = new DiffFunctionsImpl();
        assertTrue(diffs.containsClass(LdapGroupSetting.class));

        DiffResult<?> result = diffs.diffFor(LdapGroupSetting.class,
                setting("dev", LdapGroupPopulatorStrategies.STATIC, false),
                setting("ops", LdapGroupPopulatorStrategies.DYNAMIC, true));
        List<Diff<?>> changed = result.getDiffs();
        // groupBaseDn is equal on both sides and is left out; the other three fields are reported
        // in this fixed order.
        assertEquals(List.of("name", "strategy", "subTree"),
                changed.stream().map(Diff::getFieldName).collect(Collectors.toList()));
        // The strategy is compared as lower-case text, "static" and "dynamic", not as the enum
        // constants.
        assertEquals("static", changed.get(1).getLeft());
        assertEquals("dynamic", changed.get(1).getRight());

        DiffResult<?> fromNone = diffs.diffFor(LdapGroupSetting.class, setting("dev", null, false),
                setting("dev", LdapGroupPopulatorStrategies.STATIC, false));
        assertEquals(1, fromNone.getNumberOfDiffs());
        // A null strategy is reported as "", so the only diff here is "" against "static".
        assertEquals("", fromNone.getDiffs().get(0).getLeft());
        assertEquals("static", fromNone.getDiffs().get(0).getRight());
    }
}
