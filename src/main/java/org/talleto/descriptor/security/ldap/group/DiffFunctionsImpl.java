/*
 * Compares two instances of an LDAP group configuration class field by field and returns a
 * commons-lang DiffResult of the fields that differ. The constructor fills a map keyed by simple
 * class name with one lambda per supported class. Each lambda casts its Object arguments and calls
 * the matching private comparison method. diffFor needs a class registered here, and containsClass
 * reports whether it is.
 */
package org.talleto.descriptor.security.ldap.group;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

public class DiffFunctionsImpl implements DiffFunctions {
    /**
     * Keyed by Class.getSimpleName, so the key strings in the constructor must match the simple
     * names exactly.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        // The unchecked use is confined to the lambdas' casts, which assume both arguments are of
        // class c.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult ldapGroupPopulatorStrategies(LdapGroupPopulatorStrategies object, LdapGroupPopulatorStrategies other) {
        // Passing false for testTriviallyEqual makes the builder compare every appended field even
        // when the two objects are equal or identical.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("description", object.getDescription(), other.getDescription());
        db.append("type", object.getType(), other.getType());
        return db.build();
    }

    private DiffResult ldapGroupSetting(LdapGroupSetting object, LdapGroupSetting other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("descriptionAttribute", object.getDescriptionAttribute(), other.getDescriptionAttribute());
        db.append("enabledLdap", object.getEnabledLdap(), other.getEnabledLdap());
        db.append("filter", object.getFilter(), other.getFilter());
        db.append("forceAttributeSearch", object.isForceAttributeSearch(), other.isForceAttributeSearch());
        db.append("groupBaseDn", object.getGroupBaseDn(), other.getGroupBaseDn());
        db.append("groupMemberAttribute", object.getGroupMemberAttribute(), other.getGroupMemberAttribute());
        db.append("groupNameAttribute", object.getGroupNameAttribute(), other.getGroupNameAttribute());
        db.append("name", object.getName(), other.getName());
        // Only the strategy's type is compared. A null strategy becomes an empty string so getType
        // is never called on null.
        db.append("strategy", object.getStrategy()==null?"":object.getStrategy().getType(), other.getStrategy()==null?"":other.getStrategy().getType());
        db.append("subTree", object.isSubTree(), other.isSubTree());
        return db.build();
    }

    public DiffFunctionsImpl() {
        // Each lambda narrows the Object pair back to the concrete type before delegating.
        diffFunctions.put("LdapGroupPopulatorStrategies", (Object object, Object other) -> ldapGroupPopulatorStrategies((LdapGroupPopulatorStrategies) object, (LdapGroupPopulatorStrategies) other));
        diffFunctions.put("LdapGroupSetting", (Object object, Object other) -> ldapGroupSetting((LdapGroupSetting) object, (LdapGroupSetting) other));
    }
}
