/*
 * Returns fixed, unmodifiable lists of context file names; each of the three common names also
 * appears in the five-name full list.
 */
package org.talleto.spring;

import java.util.List;

public class ValidContextNames {

    public static List<String> getCommonContextNames() {
        return List.of("addons.xml", "interceptors.xml", "scheduling.xml");
    }

    public static List<String> getContextNames() {
        return List.of("applicationContext.xml", "security.xml", "interceptors.xml", "addons.xml", "scheduling.xml");
    }
}
